/*
 * Serializable review payload; input may omit energyLevel and answers, which have defaults, but
 * must include the three strings.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchReviewSaveRequest(
    val summary: String,
    val mood: String,
    val energyLevel: Int? = null,
    val tomorrowPriority: String,
    val answers: Map<String, String> = emptyMap(),
)
