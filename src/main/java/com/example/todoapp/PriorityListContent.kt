/*
 * Renders the body of a plan card as a vertical column. It shows either a gray hint, when there
 * are no items and no notes, or up to six bordered item rows followed by truncated notes. A status
 * line is always last. Both callbacks go unchanged to PlanChecklistItemContent, along with each
 * row's index.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PriorityListContent(
    priorityList: List<PlanChecklistItem>,
    notes: String,
    status: String,
    onStartPriority: (String) -> Unit,
    onTogglePriority: (Int) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The hint appears only when both are empty, so notes alone still take the else branch and
        // show zero item rows above them.
        if (priorityList.isEmpty() && notes.isBlank()) {
            Text("还没有计划内容，点编辑写下今天的重点。", color = Color.Gray, fontSize = 13.sp)
        } else {
            // take(6) keeps the first six items, so an index matches its position in priorityList;
            // with 9 items, rows 0 to 5 render and 6 to 8 are hidden.
            priorityList.take(6).forEachIndexed { index, item ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = if (item.done) Color(0xFFF2FBF5) else Color.White,
                    border = BorderStroke(1.dp, Color(0xFFEADCCB))
                ) {
                    PlanChecklistItemContent(onStartPriority = onStartPriority, item = item, onTogglePriority = onTogglePriority, index = index)
                }
            }
            if (notes.isNotBlank()) {
                Text(
                    notes,
                    color = Color(0xFF7C6B61),
                    fontSize = 13.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // This sits outside the if/else, so a nonblank status shows even under the empty hint.
        if (status.isNotBlank()) {
            Text(status, color = Color.Gray, fontSize = 12.sp)
        }
    }
}
