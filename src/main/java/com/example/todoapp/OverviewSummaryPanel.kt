/*
 * Summarises one date in a tinted card: a title with the date, a row of three equal tiles and a
 * line of review outcomes. The only computation is two list sizes and a split of seconds into
 * hours and minutes. Every figure comes straight from the lists and DashboardStats passed in, so
 * the caller decides which day they describe.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

/**
 * The selected day at a glance: pending and recorded counts, study time and review outcomes.
 */
@Composable
fun OverviewSummaryPanel(
    selectedDate: LocalDate,
    pendingLogs: List<TodoEntity>,
    historyLogs: List<TodoEntity>,
    dashboardStats: DashboardStats
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF2FBF8))
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // LocalDate's toString gives the ISO year-month-day form.
            Text("📋 $selectedDate 概览", color = Color(0xFF12304A), fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each tile takes weight 1f, so the three split the row width evenly whatever the
                // length of their text.
                StatCard("待执行", "${pendingLogs.size} 项", MaterialTheme.colorScheme.primary, Modifier.weight(1f))
                StatCard("已记录", "${historyLogs.size} 项", Color(0xFF8E44AD), Modifier.weight(1f))
                // Study time is split by integer division and the leftover seconds are dropped:
                // 5430 s gives 5430/3600 = 1 h and (5430 % 3600)/60 = 30 m.
                StatCard(
                    "学习",
                    "${dashboardStats.studySec / 3600}h ${(dashboardStats.studySec % 3600) / 60}m",
                    Color(0xFF16A085),
                    Modifier.weight(1f)
                )
            }
            Text(
                "达成 ${dashboardStats.okCount} · 未达成 ${dashboardStats.failCount} · 中止 ${dashboardStats.abortCount}",
                color = Color.DarkGray,
                fontSize = 13.sp
            )
        }
    }
}
