package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * A to-do of the workbench; status is "todo" or "done".
 */
@Serializable
data class WorkbenchTask(
    val id: String = "",
    val title: String = "",
    val status: String = "todo",
    val priority: String = "medium",
    val planDate: String = "",
)
