/*
 * Serializable body for saving a daily plan; omitted task or habit lists decode as empty.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class DailyPlanSaveRequest(
    val title: String,
    val topPriorities: List<String>,
    val targetFocusMinutes: Int,
    val plannedTasks: List<String> = emptyList(),
    val plannedHabits: List<String> = emptyList(),
    val notes: String,
)
