package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class PendingLogStartButtonLabel(
    private val hasPlannedStart: Boolean,
) {
    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        // The shorter text is shown when a planned start exists. The scope is not read.
        Text(if (hasPlannedStart) "开始" else "开始专注")
    }
}
