/*
 * Shows one of two bold labels chosen by editing; the RowScope receiver means it can only be
 * called inside a row scope, such as a button's content.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.PreviewToggleLabel(editing: Boolean) {
    Text(
        if (editing) "预览" else "编辑",
        fontWeight = FontWeight.Bold
    )
}
