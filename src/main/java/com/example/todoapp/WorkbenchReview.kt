/*
 * Serializable review record; every property has a default, so decoding accepts input that omits
 * any key.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchReview(
    val id: String? = null,
    val reviewDate: String? = null,
    val mood: String = "",
    val energyLevel: Int? = null,
    val summary: String = "",
    val tomorrowPriority: String = ""
)
