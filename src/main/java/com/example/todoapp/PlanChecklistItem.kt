package com.example.todoapp

/**
 * One line of the daily plan's priorities and whether it is ticked done.
 */
data class PlanChecklistItem(
    val text: String,
    val done: Boolean
)

// A done item keeps this mark at the start of its line, since the plan stores only lines.
private const val PLAN_DONE_MARK = "✓"

// One item per non-blank line of the priorities text.
fun parsePlanChecklist(text: String): List<PlanChecklistItem> =
    text.lines().map { it.trim() }.filter { it.isNotEmpty() }.map { line ->
        if (line.startsWith(PLAN_DONE_MARK)) {
            PlanChecklistItem(line.removePrefix(PLAN_DONE_MARK).trim(), true)
        } else {
            PlanChecklistItem(line, false)
        }
    }

fun PlanChecklistItem.toPlanLine(): String = if (done) "$PLAN_DONE_MARK $text" else text
