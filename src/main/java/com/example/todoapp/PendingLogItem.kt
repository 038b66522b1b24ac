/*
 * Renders one pending task as an outlined card. It first chooses the time text from the task's
 * planned start, end and timing mode. It then passes that text, the start flag and the raw
 * callbacks to the inner content.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One pending task. A task without a planned start is a flexible one: it shows its deadline, if
 * any, instead of a time slot.
 */
@Composable
fun PendingLogItem(
    entity: TodoEntity,
    onStart: () -> Unit,
    onComplete: () -> Unit,
    onDelay: () -> Unit,
    onDelete: () -> Unit,
) {
    val hasPlannedStart = entity.planStart.isNotBlank()
    // Branches are checked in order. A planned start in countdown mode shows the start–end range,
    // and any other mode with a start shows only the start time. Without a start, a planEnd gives
    // a deadline, and an empty planEnd reads as open-ended.
    val timeStr = when {
        hasPlannedStart && entity.timingMode == "countdown" -> formatDisplayRange(entity.planStart, entity.planEnd)
        hasPlannedStart -> "${formatDisplayTime(entity.planStart)} 开始"
        entity.planEnd.isNotBlank() -> "灵活待办 · 截止 ${formatDisplayTime(entity.planEnd)}"
        else -> "灵活待办 · 不限时"
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFEADCCB))
    ) {
        PendingLogItemContent(
            log = entity,
            hasPlannedStart = hasPlannedStart,
            timeStr = timeStr,
            mode = entity.timingMode,
            onStart = onStart,
            onDelay = onDelay,
            onComplete = onComplete,
            onDelete = onDelete,
        )
    }
}
