/*
 * A card warning that a past day is being viewed and pointing to manual entry.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shown while a day other than today is selected.
 */
@Composable
fun DateModeBanner() {
    // The text colour is the same value used by the manual-entry panel.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3CD))
    ) {
        Text(
            "📅 正在查看往日记录：规划与专注仅限今天，往日可在“时间记录”中补录。",
            modifier = Modifier.padding(12.dp),
            color = Color(0xFF856404),
            fontSize = 13.sp
        )
    }
}
