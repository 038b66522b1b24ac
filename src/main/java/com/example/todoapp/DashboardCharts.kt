package com.example.todoapp

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Makes one pass over the records and keeps separate counters for outcomes, seconds per category
 * and timing deltas. It then measures the elapsed part of the chosen day to work out how much time
 * is untracked.
 */
fun calculateStats(logs: List<TodoEntity>, filterDate: LocalDate): DashboardStats {
    var met = 0; var unmet = 0; var abort = 0; var stdSec = 0L; var fixedSec = 0L; var slpSec = 0L; var wastSec = 0L; var compSum = 0L; var compCnt = 0
    logs.forEach {
        // An aborted record only raises the abort count. It adds no duration, no met or unmet
        // count and no delta.
        if (it.status == "abort") { abort++; return@forEach }
        // A record counts as met if it met its expectation or was entered manually. Only
        // non-manual records that missed their expectation count as unmet.
        if (!it.metExpectation && !it.isManual) unmet++ else met++
        val dur = calculateRecordDurationSeconds(it)
        // Categories that normalize to none of these four labels still count toward met or unmet,
        // but their time is dropped.
        when (normalizeCategory(it.category)) { "学习" -> stdSec += dur; "固定" -> fixedSec += dur; "睡觉" -> slpSec += dur; "浪费" -> wastSec += dur }
        // Collects a delta sum and count only for non-manual records outside "countup" mode. A
        // zero delta is skipped so it does not lower the average.
        if (it.timingMode != "countup" && it.timeDelta != 0L && !it.isManual) { compSum += it.timeDelta; compCnt++ }
    }
    val now = LocalDateTime.now()
    // For today this is the seconds since midnight, so at 09:30 it is 34200. Any other date gets
    // the full 86400.
    val totalPassedSec = if (filterDate == LocalDate.now()) Duration.between(now.toLocalDate().atStartOfDay(), now).seconds else 86400L
    // Untracked time is the elapsed time minus the four tracked totals. For example, 34200 elapsed
    // minus 30000 tracked leaves 4200. The value is clamped at zero, so tracking more than the
    // elapsed time never reduces waste.
    val untrackedSec = (totalPassedSec - (stdSec + fixedSec + slpSec + wastSec)).coerceAtLeast(0L)
    // Untracked seconds are added to waste, which is why the chart title says waste includes
    // unrecorded gaps.
    return DashboardStats(met, unmet, abort, stdSec, fixedSec, slpSec, wastSec + untrackedSec, compSum, compCnt)
}

@Composable
fun DashboardChartsPanel(stats: DashboardStats) {
    // Includes the untracked seconds folded into waste, so on a past day this is at least 86400.
    val totalSec = stats.studySec + stats.fixedSec + stats.sleepSec + stats.finalWasteSec
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Integer division truncates leftover seconds, so 5430 s shows as "1h 30m".
            StatCard("总记录时长", "${totalSec / 3600}h ${(totalSec % 3600) / 60}m", MaterialTheme.colorScheme.primary, Modifier.weight(1f))
            StatCard("学习", "${stats.studySec / 3600}h ${(stats.studySec % 3600)/60}m", Color(0xFF16A085), Modifier.weight(1f))
            StatCard("浪费", "${stats.finalWasteSec / 3600}h ${(stats.finalWasteSec % 3600)/60}m", Color(0xFF95A5A6), Modifier.weight(1f))
        }
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface), elevation = CardDefaults.cardElevation(2.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("四类分类统计（浪费含未记录空白）", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 16.dp))
                NativeDoughnutChart(stats)
            }
        }
    }
}

@Composable
fun StatCard(title: String, value: String, color: Color, modifier: Modifier = Modifier) {
    Card(modifier = modifier, shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFF8F9FA)), border = BorderStroke(1.dp, Color(0xFFEEEEEE))) {
        Column(modifier = Modifier.padding(horizontal = 4.dp, vertical = 12.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = Color.DarkGray, fontSize = 12.sp, maxLines = 1); Spacer(Modifier.height(4.dp))
            Text(value, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
    }
}

@Composable
fun NativeDoughnutChart(stats: DashboardStats) {
    val colors = listOf(Color(0xFF16A085), Color(0xFF3498DB), Color(0xFFE67E22), Color(0xFF95A5A6))
    val data = listOf("学习" to stats.studySec, "固定" to stats.fixedSec, "睡觉" to stats.sleepSec, "浪费" to stats.finalWasteSec)
    // Clamping to 1 avoids division by zero when every total is 0. In that case every sweep is 0
    // and no arc is drawn.
    val total = data.sumOf { it.second }.coerceAtLeast(1L)

    var animStart by remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once when the chart enters composition. Flipping the flag makes
    // sweepProgress animate from 0 to 1 over 1000 ms.
    LaunchedEffect(Unit) { animStart = true }
    val sweepProgress by animateFloatAsState(if (animStart) 1f else 0f, tween(1000, easing = FastOutSlowInEasing), label = "pie")

    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Canvas(modifier = Modifier.size(130.dp)) {
            // -90 degrees starts the first arc at 12 o'clock, and each later arc begins where the
            // previous one ended.
            var startAngle = -90f
            data.forEachIndexed { i, (_, sec) ->
                val sweep = (sec.toFloat() / total) * 360f * sweepProgress
                if (sweep > 0f) {
                    drawArc(
                        color = colors[i], startAngle = startAngle, sweepAngle = sweep, useCenter = false,
                        topLeft = Offset.Zero, size = size, style = Stroke(35f, cap = StrokeCap.Butt)
                    )
                }
                startAngle += sweep
            }
        }
        Spacer(Modifier.width(20.dp))
        Column {
            // The legend uses the same index into colors as the arcs, so each swatch matches its
            // slice.
            data.forEachIndexed { i, (name, sec) ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 4.dp)) {
                    Box(Modifier.size(12.dp).background(colors[i]))
                    // Minutes are truncated, so 150 seconds shows as "2m".
                    Spacer(Modifier.width(8.dp)); Text("$name (${sec / 60}m)", color = Color.DarkGray, fontSize = 12.sp)
                }
            }
        }
    }
}
