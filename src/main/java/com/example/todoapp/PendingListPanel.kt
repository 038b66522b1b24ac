/*
 * Wraps the pending-task list in a tinted card and forwards the four per-task actions unchanged,
 * renaming them only for the inner content.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun PendingListPanel(
    pendingLogs: List<TodoEntity>,
    onPendingTaskStart: (TodoEntity) -> Unit,
    onPendingTaskComplete: (TodoEntity) -> Unit,
    onPendingTaskDelay: (TodoEntity) -> Unit,
    onPendingTaskDelete: (TodoEntity) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFBF5))
    ) {
        // The call's result is invoked with this, the ColumnScope of the Card's content, so the
        // list is laid out in the card's own column.
        PendingListPanelColumnContent(
            pendingLogs = pendingLogs,
            onStart = onPendingTaskStart,
            onComplete = onPendingTaskComplete,
            onDelay = onPendingTaskDelay,
            onDelete = onPendingTaskDelete,
        )(this)
    }
}
