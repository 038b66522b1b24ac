/*
 * Toggles one daily-plan priority and saves the whole plan. toggleDailyPlanPriority runs at once:
 * it parses the priorities text, flips one item's done flag and writes the rebuilt lines back into
 * the shared text state. It then launches dashboardScreenToggleDailyPlanPriority, which holds
 * dailyPlanBusy true while it saves the plan, refreshes the workbench stats and reports the result
 * in a snackbar.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launching form: flips the done mark of the item at index in the priorities text at once, then
 * saves the plan with the new lines.
 */
fun toggleDailyPlanPriority(
    index: Int,
    context: Context,
    scope: CoroutineScope,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    workbenchStats: MutableState<WorkbenchStats>,
) {
    // Without an access token nothing is parsed, changed or launched.
    val token = SessionManager.accessToken ?: return
    val items = parsePlanChecklist(dailyPlanPriorities.value).toMutableList()
    // index must be a valid position in the parsed list, otherwise this throws before any state
    // changes.
    items[index] = items[index].copy(done = !items[index].done)
    val nextLines = items.map { it.toPlanLine() }
    // The text state is rewritten before the save starts, so the UI shows the flip at once.
    dailyPlanPriorities.value = nextLines.joinToString("\n")
    // Blank or non-numeric input falls back to 180, e.g. " 45 " gives 45 and "abc" gives 180.
    val targetMinutes = dailyPlanTargetMinutes.value.trim().toIntOrNull() ?: 180
    scope.launch {
        dashboardScreenToggleDailyPlanPriority(
            token, viewModel, nextLines, targetMinutes, snackbarHostState, items, index, dailyPlanBusy,
            dailyPlanTitle, dailyPlanNotes, workbenchStats
        )
    }
}

internal suspend fun dashboardScreenToggleDailyPlanPriority(
    token: String,
    viewModel: TodoViewModel,
    nextLines: List<String>,
    targetMinutes: Int,
    snackbarHostState: SnackbarHostState,
    items: List<PlanChecklistItem>,
    index: Int,
    dailyPlanBusy: androidx.compose.runtime.MutableState<Boolean>,
    dailyPlanTitle: androidx.compose.runtime.MutableState<String>,
    dailyPlanNotes: androidx.compose.runtime.MutableState<String>,
    workbenchStats: androidx.compose.runtime.MutableState<WorkbenchStats>,
) {
    dailyPlanBusy.value = true
    try {
        val date = viewModel.selectedDate.toString()
        StudyTimerApi.saveDailyPlan(
            token = token,
            date = date,
            title = dailyPlanTitle.value.trim(),
            topPriorities = nextLines,
            targetFocusMinutes = targetMinutes,
            notes = dailyPlanNotes.value.trim(),
        )
        // Stats are fetched only after the save returns, so they reflect the new plan.
        val resp = StudyTimerApi.getWorkbenchStats(token, viewModel.selectedDate.toString())
        // Keep the current stats when the response carries none
        workbenchStats.value = resp.stats ?: workbenchStats.value
        // items already holds the flipped value, so done here means the item was just marked done.
        val msg = if (items[index].done) "计划项已完成" else "计划项已撤回"
        snackbarHostState.showSnackbar(msg)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("更新计划项失败：${e.localizedMessage ?: "网络异常"}")
    } finally {
        // Runs on success and on failure, so the busy flag never stays set after a finished
        // attempt.
        dailyPlanBusy.value = false
    }
}
