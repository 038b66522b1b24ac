package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class AndroidReviewPanelButtonLabel(
    private val busy: Boolean,
) {
    // Label of the review save button; shows progress text while saving.
    @Composable
    operator fun RowScope.invoke() {
        // Busy only changes the text; enabling the button is left to the caller.
        Text(
            if (busy) "\u4fdd\u5b58\u4e2d..." else "\u4fdd\u5b58\u590d\u76d8",
            fontWeight = FontWeight.Bold,
        )
    }
}
