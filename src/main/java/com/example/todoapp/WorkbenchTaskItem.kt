/*
 * Renders one workbench to-do as an outlined tile. It derives a done flag from the status and uses
 * it for both the tint and the strike-through. It offers three actions whose callbacks take no
 * arguments, so the caller must bind the task.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

// One to-do: its title, struck through once done, over complete/undo, timer and delete.
@Composable
fun WorkbenchTaskItem(
    task: WorkbenchTask,
    onToggle: () -> Unit,
    onTiming: () -> Unit,
    onDelete: () -> Unit
) {
    val done = task.status == "done"
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = if (done) Color(0xFFF2FBF5) else Color.White,
        border = BorderStroke(1.dp, Color(0xFFEADCCB))
    ) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                task.title,
                color = Color(0xFF12304A),
                fontWeight = FontWeight.SemiBold,
                textDecoration = if (done) TextDecoration.LineThrough else null
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The toggle's text comes from WorkbenchTaskButtonLabel, which is given the whole
                // task.
                Button(onClick = onToggle) { WorkbenchTaskButtonLabel(task) }
                // The timer button only reports the click; starting a timer is left to onTiming.
                OutlinedButton(onClick = onTiming) { Text("计时") }
                // Delete calls onDelete directly; this item shows no confirmation of its own.
                TextButton(onClick = onDelete) { Text("删除") }
            }
        }
    }
}
