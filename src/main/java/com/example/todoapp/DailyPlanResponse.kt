/*
 * Serializable reply carrying an optional plan and ok flag, both defaulting to null.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class DailyPlanResponse(
    val plan: DailyPlan? = null,
    val ok: Boolean? = null,
)
