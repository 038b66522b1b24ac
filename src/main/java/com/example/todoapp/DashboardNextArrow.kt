/*
 * Draws a next-day right-arrow icon whose tint comes from the flag fixed at construction, so
 * changing that state needs a new instance.
 */
package com.example.todoapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class DashboardNextArrow(
    private val canGoNext: Boolean
) {
    @Composable
    fun Content() {
        val tint = if (canGoNext) {
            // When going forward is allowed, the arrow takes the content color provided by the
            // enclosing composables.
            LocalContentColor.current
        } else {
            // 不可前进时，箭头显示为浅灰色
            Color.LightGray
        }

        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = "后一天",
            tint = tint
        )
    }
}
