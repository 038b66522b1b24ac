/*
 * Serializable body with one required status string; decoding input that lacks it throws an
 * exception.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchHabitPatchRequest(
    val status: String,
)
