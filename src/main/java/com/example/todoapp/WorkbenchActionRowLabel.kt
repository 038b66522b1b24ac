/*
 * Emits one bold text label inside the caller's RowScope, so the text is laid out as part of that
 * row.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class WorkbenchActionRowLabel(
    private val primaryText: String
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        with(rowScope) {
            Text(primaryText, fontWeight = FontWeight.Bold)
        }
    }
}
