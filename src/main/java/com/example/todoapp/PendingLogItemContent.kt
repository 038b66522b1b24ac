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
        val rowModifier = Modifier.fillMaxWidth()
        val rowArrangement = Arrangement.SpaceBetween
        Row(
            modifier = rowModifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = rowArrangement,
        ) {
            // The time text uses the theme's primary color when a start is planned and a fixed
            // purple otherwise, so the two cases read differently at a glance.
            val timeColor = if (hasPlannedStart) MaterialTheme.colorScheme.primary else Color(0xFF7A3FB2)
            val timeFontSize = 14.sp
            val timeFontWeight = FontWeight.Bold
            Text(
                timeStr,
                color = timeColor,
                fontSize = timeFontSize,
                fontWeight = timeFontWeight,
            )
            val rowColumnModifier = Modifier
            val rowColumnArrangement = Arrangement.spacedBy(4.dp)
            val rowColumnAlignment = Alignment.Top
            Row(
                modifier = rowColumnModifier,
                verticalAlignment = rowColumnAlignment,
                horizontalArrangement = rowColumnArrangement,
            ) {
                // Any mode other than exactly "countup", including an empty or unknown string,
                // shows the countdown badge.
                if (mode == "countup") {
                    val color = Color(0xFF3498DB)
                    StatusBadge(
                        "⏱ 正计时",
                        color,
                    )
                } else {
                    val color = Color(0xFF8E44AD)
                    StatusBadge(
                        "⏳ 倒计时",
                        color,
                    )
                }
            }
        }
        val categoryDisplay = normalizeCategory(log.category)
        val titleText = "[$categoryDisplay] ${log.task}"
        val titleFontSize = 16.sp
        val titleFontWeight = FontWeight.Bold
        Text(
            titleText,
            fontSize = titleFontSize,
            fontWeight = titleFontWeight,
        )
        // Null and blank expectations add no row, so no empty gap is left between the title and
        // the buttons.
        if (!log.expectation.isNullOrBlank()) {
            // The guard above already excludes null; the fallback only satisfies the nullable
            // type.
            val expectationText = log.expectation ?: ""
            val expectationColor = Color(0xFF6C5F56)
            val expectationFontSize = 13.sp
            Text(
                expectationText,
                color = expectationColor,
                fontSize = expectationFontSize,
            )
        }
        val buttonRowModifier = Modifier.fillMaxWidth()
        val buttonRowArrangement = Arrangement.spacedBy(8.dp)
        val buttonRowAlignment = Alignment.CenterVertically
        Row(
            modifier = buttonRowModifier,
            verticalAlignment = buttonRowAlignment,
            horizontalArrangement = buttonRowArrangement,
        ) {
            val buttonModifier = Modifier.height(36.dp)
            val buttonPadding = PaddingValues(14.dp, 0.dp)
            Button(
                onClick = onStart,
                modifier = buttonModifier,
                contentPadding = buttonPadding,
            ) {
                // The same onStart callback is used in both cases; only its label changes with
                // hasPlannedStart.
                Text(if (hasPlannedStart) "判定结果" else "启动")
            }
            // Entries with a planned start offer delay instead of complete, so for any one entry
            // only one of onDelay and onComplete can be reached.
            if (hasPlannedStart) {
                val outlinedModifier = Modifier.height(36.dp)
                val outlinedPadding = PaddingValues(12.dp, 0.dp)
                OutlinedButton(
                    onClick = onDelay,
                    modifier = outlinedModifier,
                    contentPadding = outlinedPadding,
                ) {
                    Text("延迟启动")
                }
            } else {
                val completeColor = Color(0xFF27AE60)
                val completeButtonModifier = Modifier.height(36.dp)
                val completePadding = PaddingValues(12.dp, 0.dp)
                Button(
                    onClick = onComplete,
                    modifier = completeButtonModifier,
                    colors = ButtonDefaults.buttonColors(completeColor),
                    contentPadding = completePadding,
                ) {
                    Text("标记完成")
                }
            }
            // Inside the Row this weight is horizontal: the spacer takes all leftover width,
            // pushing the delete label to the row's end.
            Spacer(
                modifier = Modifier.weight(1f),
            )
            val deleteTextFontSize = 14.sp
            val deleteTextColor = Color.Gray
            val deleteTextModifier = Modifier
            val deleteTextPadding = 4.dp
            // clickable comes before padding, so the 4dp padding lies inside the touch area and
            // the delete label is easier to hit than its text alone.
            Text(
                "删除",
                modifier = deleteTextModifier.clickable { onDelete() }.padding(deleteTextPadding),
                color = deleteTextColor,
                fontSize = deleteTextFontSize,
            )
        }
    }
}
