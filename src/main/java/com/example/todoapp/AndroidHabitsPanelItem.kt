/*
 * Renders one habit as a stateless card: a bold name, a gray summary line, then a row of three
 * equal-width actions. Each button passes the same habit back through its callback, and the
 * caller's checked and busy flags decide whether the check-in button or CheckedInPill appears and
 * whether the button is enabled.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 移动端习惯项：名称、频率与目标，下方一行计时、打卡、删除按钮 */
@Composable
internal fun AndroidHabitsPanelItem(
    habit: WorkbenchHabit,
    checked: Boolean,
    busy: Boolean,
    onCheckin: (WorkbenchHabit) -> Unit,
    onTiming: (WorkbenchHabit) -> Unit,
    onDelete: (WorkbenchHabit) -> Unit,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column {
            Text(
                habit.name,
                color = Color(0xFF12304A),
                fontWeight = FontWeight.Bold,
            )
            // The if is the right operand of +, so the suffix is appended only when checked;
            // frequency daily with target 30 gives "daily · 目标 30 · 今日已打卡", otherwise the text
            // ends at 30.
            Text(
                "${habit.frequency} · 目标 ${habit.targetValue}" +
                    if (checked) " · 今日已打卡" else "",
                color = Color.Gray,
                fontSize = 12.sp,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Not gated by busy, so timing stays clickable even when busy is true.
            Button(
                onClick = { onTiming(habit) },
                modifier = Modifier.weight(1f),
            ) {
                Text("计时打卡")
            }
            // Each branch takes weight 1f, so the row keeps three equal slots whether or not the
            // habit is checked.
            if (checked) {
                CheckedInPill(Modifier.weight(1f))
            } else {
                Button(
                    onClick = { onCheckin(habit) },
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                ) {
                    Text("打卡")
                }
            }
            OutlinedButton(
                onClick = { onDelete(habit) },
                modifier = Modifier.weight(1f),
            ) {
                Text("删除习惯")
            }
        }
    }
}
