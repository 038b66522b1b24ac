/*
 * Renders a habit panel in Jetpack Compose purely from values and callbacks supplied by the
 * caller, keeping no state of its own. The caller owns the draft text, the habit list, the busy
 * flag and the set of completed ids, and every user action goes back out through a lambda. Calling
 * the instance inside a composition draws a title, a single-line draft input and create and review
 * buttons. It then shows either an empty-state hint or one bordered card per habit, with each
 * card's content delegated to AndroidHabitsPanelItem.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every field is a read-only val, so changes to the draft, list or completed set appear only when
 * the caller builds the panel again with new values.
 */
class AndroidHabitsPanelContent(
    private val draft: String,
    private val onDraftChange: (String) -> Unit,
    private val habits: List<WorkbenchHabit>,
    private val busy: Boolean,
    private val onCreate: () -> Unit,
    private val onViewReview: () -> Unit,
    private val completedHabitIds: Set<String>,
    private val onTiming: (WorkbenchHabit) -> Unit,
    private val onCheckin: (WorkbenchHabit) -> Unit,
    private val onDelete: (WorkbenchHabit) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                "\u81ea\u5f8b\u6253\u5361",
                color = Color(0xFF12304A),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // The field is controlled: typed text goes only to onDraftChange, and the shown value
            // stays at draft until the caller passes a new one.
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("\u6253\u5361\u76ee\u6807") },
                singleLine = true,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Creating is blocked while a request is in flight; viewing the review is always allowed.
                Button(
                    onClick = onCreate,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                ) {
                    Text("\u6dfb\u52a0")
                }
                OutlinedButton(
                    onClick = onViewReview,
                    modifier = Modifier.weight(1f),
                ) {
                    Text("\u67e5\u770b\u590d\u76d8")
                }
            }
            // For an empty list a grey hint replaces the cards, and completedHabitIds is not read
            // at all.
            if (habits.isEmpty()) {
                Text(
                    "\u8fd8\u6ca1\u6709\u6253\u5361\u76ee\u6807\u3002\u53ef\u6dfb\u52a0\u5b66\u4e60\u3001\u65e9\u8d77\u3001\u8fd0\u52a8\u7b49\u6bcf\u65e5\u76ee\u6807\u3002",
                    color = Color.Gray,
                    fontSize = 13.sp,
                )
            } else {
                for (habit in habits) {
                    // For example, with completedHabitIds {"a"} and habits with ids "a" and "b",
                    // only the card for "a" is drawn as checked.
                    val done = completedHabitIds.contains(habit.id)
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color(0xFFEADCCB)),
                    ) {
                        // Every card receives the same busy flag and the same three per-habit
                        // callbacks unchanged.
                        AndroidHabitsPanelItem(habit, checked = done, busy, onCheckin, onTiming, onDelete)
                    }
                }
            }
        }
    }
}
