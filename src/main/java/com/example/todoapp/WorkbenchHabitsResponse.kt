/*
 * Serializable habits reply in which every field has a default, so absent keys still decode.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchHabitsResponse(
    val habits: List<WorkbenchHabit> = emptyList(),
    val habit: WorkbenchHabit? = null,
    val checkin: WorkbenchHabitCheckin? = null,
    val ok: Boolean? = null
)
