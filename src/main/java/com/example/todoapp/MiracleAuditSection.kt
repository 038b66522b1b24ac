/*
 * Draws a fixed two-line prompt: a bold heading over a smaller hint. The hint asks the user to
 * compare the results carried over from the focus notes with those notes and to keep any
 * unexpected gains. It takes no parameters and holds no state, so it always renders the same text.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Prompt of the review, shown beside a session that kept running notes.
 */
@Composable
fun MiracleAuditSection() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text("✨ 奇迹审计", color = Color(0xFF1B5E20), fontWeight = FontWeight.Bold)
        Text(
            "实际成果已从专注笔记带入。对照笔记看一看：这次有哪些超出预期的收获？把它们留在成果里。",
            color = Color(0xFF2E7D32),
            fontSize = 13.sp
        )
    }
}
