/*
 * Pairs start and end date-times with a cross-day flag, false by default.
 */
package com.example.todoapp

import java.time.LocalDateTime

data class PlannedWindow(
    val start: LocalDateTime,
    val end: LocalDateTime,
    val isCrossDay: Boolean = false
)
