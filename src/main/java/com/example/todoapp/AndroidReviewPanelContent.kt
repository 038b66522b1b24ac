/*
 * Renders a stateless daily review form with a heading, a multi-line summary, side-by-side mood
 * and energy fields, a tomorrow-plan field and a row of save and view buttons. Each field shows
 * the value passed in and reports edits only through its callback, so the caller owns all state
 * and must feed each new value back or the field will not change. The busy flag disables saving
 * and feeds the save button's label.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each value must come from the same state its matching callback updates; onSave and onViewReview
 * are forwarded straight to the buttons with no checks here.
 */
@Composable
fun AndroidReviewPanelContent(
    summary: String,
    onSummaryChange: (String) -> Unit,
    tomorrow: String,
    onTomorrowChange: (String) -> Unit,
    mood: String,
    onMoodChange: (String) -> Unit,
    energy: String,
    onEnergyChange: (String) -> Unit,
    busy: Boolean,
    onSave: () -> Unit,
    onViewReview: () -> Unit
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "每日复盘",
            color = Color(0xFF12304A),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
        // With minLines = 3 the summary box stays three lines tall even when empty, and since
        // singleLine is unset it can grow for longer text.
        OutlinedTextField(
            value = summary,
            onValueChange = onSummaryChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(REVIEW_SUMMARY_LABEL) },
            placeholder = { Text(REVIEW_SUMMARY_HINT) },
            minLines = 3
        )
        // Both children use weight(1f), so each gets half the width left after the 8dp gap. For
        // energy, typing or pasting "a12b3" reaches the caller as "12".
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedTextField(
                value = mood,
                onValueChange = onMoodChange,
                modifier = Modifier.weight(1f),
                label = { Text(REVIEW_MOOD_LABEL) },
                singleLine = true
            )
            // Energy accepts at most two digits; everything else is dropped.
            OutlinedTextField(
                value = energy,
                onValueChange = { value -> onEnergyChange(value.filter { it.isDigit() }.take(2)) },
                modifier = Modifier.weight(1f),
                label = { Text(REVIEW_ENERGY_LABEL) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }
        OutlinedTextField(
            value = tomorrow,
            onValueChange = onTomorrowChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(REVIEW_TOMORROW_PLAN_LABEL) },
            singleLine = true
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Disabling while busy stops repeated taps from starting another save before the
            // current one finishes.
            Button(
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = !busy
            ) {
                // invoke() runs with the label object built from busy as its receiver.
                with(AndroidReviewPanelButtonLabel(busy = busy)) { invoke() }
            }
            // Not tied to busy, so reviews can still be opened while a save is pending.
            OutlinedButton(
                onClick = onViewReview,
                modifier = Modifier.weight(1f)
            ) {
                Text(REVIEW_VIEW_ALL)
            }
        }
    }
}
