package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Omitted status or priority decode to defaults; missing title or planDate fails decoding.
 */
@Serializable
data class WorkbenchTaskCreateRequest(
    val title: String,
    val status: String = "todo",
    val priority: String = "medium",
    val planDate: String,
)
