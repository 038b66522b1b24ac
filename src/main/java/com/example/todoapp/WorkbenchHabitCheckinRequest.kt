/*
 * Check-in payload where only checkDate is required; unspecified fields mean completed, value 1,
 * manual source.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchHabitCheckinRequest(
    val checkDate: String,
    val value: Int = 1,
    val isCompleted: Boolean = true,
    val source: String = "manual",
)
