package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * A daily habit of the workbench; status is "active" until it is archived.
 */
@Serializable
data class WorkbenchHabit(
    val id: String = "",
    val name: String = "",
    val targetType: String = "boolean",
    val targetValue: Int = 1,
    val frequency: String = "daily",
    val status: String = "active",
)
