/*
 * Picks the task button's text: one label when status is exactly "done", the other for every other
 * status.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.WorkbenchTaskButtonLabel(task: WorkbenchTask) {
    Text(if (task.status == "done") "撤回" else "完成")
}
