/*
 * Renders the pending-task panel: a bold header, then either a bordered white placeholder filled
 * by DashboardScreenSlots.emptyPendingList or one PendingLogItem per entity in list order. Each
 * item gets four no-argument callbacks bound to its own entity.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of a column slot: call it with the slot's scope, which is never read.
 */
internal class PendingListPanelColumnContent(
    private val pendingLogs: List<TodoEntity>,
    private val onStart: (TodoEntity) -> Unit,
    private val onComplete: (TodoEntity) -> Unit,
    private val onDelay: (TodoEntity) -> Unit,
    private val onDelete: (TodoEntity) -> Unit,
) {

    /**
     * The operator lets an instance be called like a composable; the ColumnScope argument is
     * ignored, and layout comes from the inner Column.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
        ) {
            Text("🗓 待执行列表", color = Color(0xFF12304A), fontWeight = FontWeight.Bold, fontSize = 18.sp)
            // An empty list shows only the placeholder and never any PendingLogItem.
            if (pendingLogs.isEmpty()) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White,
                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFEADCCB)),
                    content = DashboardScreenSlots.emptyPendingList,
                )
            } else {
                // The remember calls are keyed on the callback and the entity, so each bound
                // lambda keeps its identity across recompositions. Because they sit in a loop
                // without key(), their slots follow list position, so a reordered entry rebuilds
                // its lambdas.
                pendingLogs.forEach { log ->
                    PendingLogItem(
                        entity = log,
                        onStart = remember(onStart, log) { { onStart(log) } },
                        onComplete = remember(onComplete, log) { { onComplete(log) } },
                        onDelay = remember(onDelay, log) { { onDelay(log) } },
                        onDelete = remember(onDelete, log) { { onDelete(log) } },
                    )
                }
            }
        }
    }
}
