/*
 * Holds one day's snapshot of focus minutes against a target, task and habit counts, completed
 * habit ids and a review flag.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input with missing fields.
 */
@Serializable
data class WorkbenchStats(
    val date: String = "",
    val targetFocusMinutes: Int = 180,
    val focusMinutes: Int = 0,
    val totalTrackedMinutes: Int = 0,
    val taskTotal: Int = 0,
    val taskDone: Int = 0,
    val taskOpen: Int = 0,
    val habitTotal: Int = 0,
    val habitDone: Int = 0,
    val completedHabitIds: List<String> = emptyList(),
    val reviewDone: Boolean = false
)
