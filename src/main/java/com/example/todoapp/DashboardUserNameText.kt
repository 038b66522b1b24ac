package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

class DashboardUserNameText(
    private val userName: String
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = userName,
            fontSize = 14.sp,
            fontWeight = FontWeight.Black,
            // Long user names are cut off with an ellipsis on a single line.
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
