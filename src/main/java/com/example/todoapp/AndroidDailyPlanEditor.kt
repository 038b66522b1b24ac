package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The daily plan: a preview of its priorities as a checklist, or the form that edits them. The
 * priorities text holds one priority a line.
 */
@Composable
fun AndroidDailyPlanEditor(
    title: String,
    priorities: String,
    targetMinutes: String,
    notes: String,
    status: String,
    busy: Boolean,
    editing: Boolean,
    onEditingChange: (Boolean) -> Unit,
    onTitleChange: (String) -> Unit,
    onPrioritiesChange: (String) -> Unit,
    onTargetMinutesChange: (String) -> Unit,
    onNotesChange: (String) -> Unit,
    onSave: () -> Unit,
    onRefresh: () -> Unit,
    onTogglePriority: (Int) -> Unit,
    onStartPlanItem: (String) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFEADCCB))
    ) {
        AndroidDailyPlanEditorContent(
            editing = editing,
            onEditingChange = onEditingChange,
            title = title,
            priorityList = parsePlanChecklist(priorities),
            notes = notes,
            status = status,
            onStartPriority = onStartPlanItem,
            onTogglePriority = onTogglePriority,
            onTitleChange = onTitleChange,
            priorities = priorities,
            onPrioritiesChange = onPrioritiesChange,
            targetMinutes = targetMinutes,
            onTargetMinutesChange = onTargetMinutesChange,
            onNotesChange = onNotesChange,
            busy = busy,
            onRefresh = onRefresh,
            onSave = onSave
        )()
    }
}

@Composable
fun AndroidPlanEditForm(
    title: String,
    onTitleChange: (String) -> Unit,
    priorities: String,
    onPrioritiesChange: (String) -> Unit,
    targetMinutes: String,
    onTargetMinutesChange: (String) -> Unit,
    notes: String,
    onNotesChange: (String) -> Unit,
    status: String,
    busy: Boolean,
    onRefresh: () -> Unit,
    onSave: () -> Unit,
    onCollapse: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = title,
            onValueChange = onTitleChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("今日主题") },
            singleLine = true
        )
        OutlinedTextField(
            value = priorities,
            onValueChange = onPrioritiesChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("今日重点（一行一项）") },
            minLines = 3
        )
        OutlinedTextField(
            value = targetMinutes,
            onValueChange = onTargetMinutesChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("目标专注分钟") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        OutlinedTextField(
            value = notes,
            onValueChange = onNotesChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("备注") },
            minLines = 2
        )
        if (status.isNotBlank()) {
            Text(status, color = Color.Gray, fontSize = 12.sp)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Button(onClick = onSave, modifier = Modifier.weight(1f), enabled = !busy) {
                SaveButtonLabel(busy)
            }
            OutlinedButton(onClick = onRefresh, enabled = !busy) { Text("刷新") }
            TextButton(onClick = onCollapse) { Text("收起") }
        }
    }
}
