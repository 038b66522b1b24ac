/*
 * Serializable payload holding only a status string, which has no default.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchTaskPatchRequest(
    val status: String,
)
