/*
 * Holds one day's plan: priorities, planned tasks and habits, notes and a focus target in minutes.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx decoding accepts input that lacks any of these keys.
 */
@Serializable
data class DailyPlan(
    val id: String? = null,
    val planDate: String? = null,
    val title: String = "",
    val topPriorities: List<String> = emptyList(),
    val targetFocusMinutes: Int = 180,
    val plannedTasks: List<String> = emptyList(),
    val plannedHabits: List<String> = emptyList(),
    val notes: String = "",
)
