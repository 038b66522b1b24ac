/*
 * Renders a stateless panel with a new-task input, add and review buttons, and the task list, and
 * passes every edit and action up through callbacks. The caller owns draft, tasks and busy. Each
 * row's lambdas capture that row's own task, so the parent learns which item was toggled, timed or
 * deleted.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun WorkbenchTasksPanelContent(
    draft: String,
    onDraftChange: (String) -> Unit,
    tasks: List<WorkbenchTask>,
    busy: Boolean,
    onCreate: () -> Unit,
    onViewReview: () -> Unit,
    onToggle: (WorkbenchTask) -> Unit,
    onTiming: (WorkbenchTask) -> Unit,
    onDelete: (WorkbenchTask) -> Unit
) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("待办事项", color = Color(0xFF12304A), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // The field only displays draft, so typed text appears only after the caller stores the
        // value from onDraftChange and passes it back.
        OutlinedTextField(
            value = draft,
            onValueChange = onDraftChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("新增任务") },
            singleLine = true
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the add button depends on busy, so create cannot be triggered again while busy
            // is true; the review button stays enabled either way.
            Button(
                onClick = onCreate,
                modifier = Modifier.weight(1f),
                enabled = !busy
            ) {
                Text("添加")
            }
            OutlinedButton(
                onClick = onViewReview,
                modifier = Modifier.weight(1f)
            ) {
                Text("查看复盘")
            }
        }
        if (tasks.isEmpty()) {
            Text("今天还没有待办。添加任务后，完成率会和网页端保持一致。", color = Color.Gray, fontSize = 13.sp)
        } else {
            // Rows are emitted without keys, so any remembered state inside a row follows its
            // position in the list rather than its task when tasks are added or removed.
            tasks.forEach { task ->
                WorkbenchTaskItem(
                    task = task,
                    onToggle = { onToggle(task) },
                    onTiming = { onTiming(task) },
                    onDelete = { onDelete(task) }
                )
            }
        }
    }
}
