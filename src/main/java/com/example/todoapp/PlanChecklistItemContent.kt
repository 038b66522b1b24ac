/*
 * Draws one checklist entry as a padded column: a row holding a checkbox and the entry text, with
 * a full-width button beneath. Neither control changes the item here; both report back through
 * callbacks, so the caller owns the list state and must recompose with an updated item before the
 * check mark and strike-through change.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PlanChecklistItemContent(
    item: PlanChecklistItem,
    index: Int,
    onTogglePriority: (Int) -> Unit,
    onStartPriority: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Checkbox(
                checked = item.done,
                onCheckedChange = { onTogglePriority(index) }
            )
            Text(
                item.text,
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF12304A),
                textDecoration = if (item.done) TextDecoration.LineThrough else null
            )
        }
        Button(
            onClick = { onStartPriority(item.text) },
            enabled = item.text.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("开始推进")
        }
    }
}
