/*
 * Renders the body of one pending entry's card as a composable on ColumnScope. The caller supplies
 * a formatted time string, a mode string and four callbacks; this code holds no state, only lays
 * them out and forwards taps upward. hasPlannedStart drives three choices: the colour of the time
 * text, the label of the first button, and whether the second button is the outlined delay button
 * or the green complete button.
 */
package com.example.todoapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card content of a pending log entry: time and mode badge, title, optional
 * expectation and the start / delay / complete / delete actions.
 */
@Composable
internal fun ColumnScope.PendingLogItemContent(
    log: TodoEntity,
    hasPlannedStart: Boolean,
    timeStr: String,
    mode: String,
    onStart: () -> Unit,
    onDelay: () -> Unit,
    onComplete: () -> Unit,
    onDelete: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The time uses the theme's primary colour when a planned start exists, otherwise a
            // fixed colour.
            Text(
                timeStr,
                color = if (hasPlannedStart) MaterialTheme.colorScheme.primary else Color(0xFF7A3FB2),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Only the exact string "countup" picks the first badge; any other value,
                // including an empty or misspelled mode, falls through to the countdown badge.
                if (mode == "countup") {
                    StatusBadge(
                        "⏱ 正计时",
                        Color(0xFF3498DB),
                    )
                } else {
                    StatusBadge(
                        "⏳ 倒计时",
                        Color(0xFF8E44AD),
                    )
                }
            }
        }
        // The title is the category, passed through normalizeCategory, in square brackets,
        // followed by the task.
        Text(
            "[${normalizeCategory(log.category)}] ${log.task}",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // Null, empty and whitespace-only expectations hide this line entirely rather than leaving
        // a blank gap.
        if (!log.expectation.isNullOrBlank()) {
            Text(
                log.expectation,
                color = Color(0xFF6C5F56),
                fontSize = 13.sp,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // This button always calls onStart, and only its label changes with hasPlannedStart,
            // so the caller's onStart must handle both cases.
            Button(
                onClick = onStart,
                modifier = Modifier.height(36.dp),
                contentPadding = PaddingValues(14.dp, 0.dp),
            ) {
                Text(if (hasPlannedStart) "判定结果" else "启动")
            }
            // Each render offers exactly one of onDelay and onComplete: delay when a planned start
            // exists, complete when it does not.
            if (hasPlannedStart) {
                OutlinedButton(
                    onClick = onDelay,
                    modifier = Modifier.height(36.dp),
                    contentPadding = PaddingValues(12.dp, 0.dp),
                ) {
                    Text("延迟启动")
                }
            } else {
                Button(
                    onClick = onComplete,
                    modifier = Modifier.height(36.dp),
                    colors = ButtonDefaults.buttonColors(Color(0xFF27AE60)),
                    contentPadding = PaddingValues(12.dp, 0.dp),
                ) {
                    Text("标记完成")
                }
            }
            // The weight takes all leftover row width, pushing the delete text to the right edge.
            Spacer(
                modifier = Modifier.weight(1f),
            )
            // Delete is plain clickable text with no confirmation here, so a tap calls onDelete at
            // once. Because clickable comes before padding, the 4dp padding is part of the tap
            // area.
            Text(
                "删除",
                modifier = Modifier.clickable { onDelete() }.padding(4.dp),
                color = Color.Gray,
                fontSize = 14.sp,
            )
        }
    }
}
