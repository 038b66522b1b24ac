/*
 * Draws a padded row of text buttons, one per WorkbenchTab value, and highlights the button whose
 * tab equals activeTab. Tapping a button only passes its tab to onTabChange. The highlight moves
 * only when the caller recomposes with that tab as the new activeTab.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun WorkbenchTabBarContent(activeTab: WorkbenchTab, onTabChange: (WorkbenchTab) -> Unit) {
    Row(
        modifier = Modifier.padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Buttons appear in the enum's declaration order; each weight(1f) splits the row width
        // equally among them.
        WorkbenchTab.values().forEach { tab ->
            val selected = activeTab == tab
            TextButton(
                onClick = { onTabChange(tab) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = if (selected) Color.White else Color.Transparent,
                    contentColor = Color(if (selected) 0xFF6D2C95 else 0xFF66574D)
                ),
                shape = RoundedCornerShape(10.dp)
            ) {
                WorkbenchTabLabel(tab)
            }
        }
    }
}
