/*
 * Serializable habit check-in record; every property has a default, so decoding tolerates absent
 * fields.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchHabitCheckin(
    val id: String? = null,
    val habitId: String = "",
    val checkDate: String = "",
    val value: Int = 0,
    val isCompleted: Boolean = false,
    val note: String = "",
    val source: String = "manual",
)
