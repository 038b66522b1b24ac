/*
 * Panel with a manual-entry button that sets the caller's flag to true; the caller decides what
 * that flag opens.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shown instead of the planner on days other than today.
@Composable
fun DashboardScreenManualEntryContent(showManualEntryDialog: MutableState<Boolean>) {
    // Uses the same text colour as DateModeBanner, so the two read as one past-day mode.
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("📝 往日补录", color = Color(0xFF856404), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text("规划和专注只在今天进行；往日只能补录已经发生的事。", color = Color(0xFF856404), fontSize = 13.sp)
        // Only sets the flag. This panel never resets it.
        Button(onClick = { showManualEntryDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text("补录一条记录")
        }
    }
}
