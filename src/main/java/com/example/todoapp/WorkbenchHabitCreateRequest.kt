/*
 * Serializable request body in which only name is required; any absent field decodes to its
 * default.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchHabitCreateRequest(
    val name: String,
    val targetType: String = "boolean",
    val targetValue: Int = 1,
    val frequency: String = "daily",
)
