package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun AndroidHabitsPanel(
    habits: List<WorkbenchHabit>,
    completedHabitIds: Set<String>,
    habitDraft: String,
    busy: Boolean,
    onHabitDraftChange: (String) -> Unit,
    onCreateHabit: () -> Unit,
    onCheckinHabit: (WorkbenchHabit) -> Unit,
    onStartTimer: (WorkbenchHabit) -> Unit,
    onDeleteHabit: (WorkbenchHabit) -> Unit,
    onOpenAnalytics: () -> Unit,
) {
    AndroidHabitsPanelContent(
        draft = habitDraft,
        onDraftChange = onHabitDraftChange,
        habits = habits,
        busy = busy,
        onCreate = onCreateHabit,
        onViewReview = onOpenAnalytics,
        completedHabitIds = completedHabitIds,
        onTiming = onStartTimer,
        onCheckin = onCheckinHabit,
        onDelete = onDeleteHabit,
    )()
}

// Stands where the check-in button was once the habit is checked in today.
@Composable
fun CheckedInPill(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = Color(0xFFE8F5E9),
        border = BorderStroke(1.dp, Color(0xFF27AE60))
    ) {
        Text(
            "✓ 已打卡",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color(0xFF1E8449),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
