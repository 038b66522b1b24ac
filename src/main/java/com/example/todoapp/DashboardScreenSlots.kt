/*
 * Keeps the dashboard's empty pending-list content as a single stored composable value.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stored as a val, so every caller gets the same lambda instance.
 */
internal object DashboardScreenSlots {
    // Content of the pending list when it holds nothing.
    val emptyPendingList: @Composable () -> Unit = {
        Text(
            "暂无待执行事项，可在“时间记录”中规划。",
            modifier = Modifier.padding(12.dp),
            color = Color.Gray,
            fontSize = 13.sp
        )
    }
}
