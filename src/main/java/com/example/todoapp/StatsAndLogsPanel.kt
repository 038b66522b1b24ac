/*
 * Renders the analytics column: a header with a show/hide button, then, only while shown, the
 * category charts, three workbench tiles, a sleep card and the history list. The panel keeps no
 * visibility state of its own; the caller passes showStatsAndLogs and flips it in
 * onToggleStatsAndLogs. A history delete is forwarded as a Long through onDeleteLog.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The analytics section: the day's time by category, the workbench figures, the last sleep nights
 * and the day's history records, all behind one show/hide toggle.
 */
@Composable
fun StatsAndLogsPanel(
    showStatsAndLogs: Boolean,
    onToggleStatsAndLogs: () -> Unit,
    dashboardStats: DashboardStats,
    workbenchStats: WorkbenchStats,
    sleepNights: List<SleepNightSummary>,
    historyLogs: List<TodoEntity>,
    onDeleteLog: (Long) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "📈 统计与记录",
                modifier = Modifier.weight(1f),
                color = Color(0xFF12304A),
                fontSize = 20.sp,
                fontWeight = FontWeight.Black
            )
            // The button label reflects the current flag, and the click only calls back, so
            // nothing changes until the caller passes a new value.
            TextButton(onClick = onToggleStatsAndLogs) { Text(if (showStatsAndLogs) "隐藏" else "显示") }
        }
        // Returning from the Column lambda when hidden keeps the header and toggle visible and
        // skips everything below them.
        if (!showStatsAndLogs) return@Column

        DashboardChartsPanel(dashboardStats)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The tiles read figure/target, for example 45/120m for focus; the values are shown as
            // given, with no percentage or clamping.
            StatCard("专注/目标", "${workbenchStats.focusMinutes}/${workbenchStats.targetFocusMinutes}m", Color(0xFF16A085), Modifier.weight(1f))
            StatCard("待办完成", "${workbenchStats.taskDone}/${workbenchStats.taskTotal}", Color(0xFF3498DB), Modifier.weight(1f))
            StatCard("打卡完成", "${workbenchStats.habitDone}/${workbenchStats.habitTotal}", Color(0xFFE67E22), Modifier.weight(1f))
        }

        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color(0xFFF3F0FA))) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The count is the list size, so nights with no records are counted and listed
                // too.
                Text("🌙 最近 ${sleepNights.size} 晚睡眠", fontWeight = FontWeight.SemiBold)
                sleepNights.forEach { night ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(night.anchorDate.toString(), modifier = Modifier.weight(1f), color = Color.DarkGray, fontSize = 13.sp)
                        // A night with recordCount 0 shows a grey placeholder. Otherwise the total
                        // is split as elsewhere, with 27000 s giving 7h 30m, followed by the
                        // period range.
                        Text(
                            if (night.recordCount == 0) {
                                "未记录"
                            } else {
                                "${night.totalSeconds / 3600}h ${(night.totalSeconds % 3600) / 60}m · " +
                                    formatDisplayRange(night.periodStart, night.periodEnd)
                            },
                            color = if (night.recordCount == 0) Color.Gray else Color(0xFF5B3F8C),
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }

        Text("📜 历史记录（${historyLogs.size}）", color = Color(0xFF12304A), fontWeight = FontWeight.Bold)
        // An empty list shows a message under the header, whose count then reads 0, and the loop
        // below draws nothing.
        if (historyLogs.isEmpty()) {
            Text("这一天还没有完成或中止的记录。", color = Color.Gray, fontSize = 13.sp)
        }
        historyLogs.forEach { log ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFEEEEEE))
            ) {
                // Each card passes the log's own timing mode to the inner content, along with the
                // shared delete callback.
                HistoryLogItemContent(log = log, mode = log.timingMode, onDelete = onDeleteLog)
            }
        }
    }
}
