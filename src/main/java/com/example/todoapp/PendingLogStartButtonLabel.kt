package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class PendingLogStartButtonLabel(
    private val hasPlannedStart: Boolean,
) :
    Function3<RowScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        p1: RowScope,
        p2: Composer,
        p3: Int,
    ) {
        // The shorter text is shown when a planned start exists. The parameters p1 to p3 are not
        // read.
        Text(if (hasPlannedStart) "开始" else "开始专注")
    }
}
