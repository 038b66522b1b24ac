/*
 * Shows a bold save-button label whose text switches to a syncing message while busy is true.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.SaveButtonLabel(busy: Boolean) {
    Text(if (busy) "同步中..." else "保存计划", fontWeight = FontWeight.Bold)
}
