/*
 * Reply carrying a task list, one task and an ok flag; a missing field gets its default.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchTasksResponse(
    val tasks: List<WorkbenchTask> = emptyList(),
    val task: WorkbenchTask? = null,
    val ok: Boolean? = null
)
