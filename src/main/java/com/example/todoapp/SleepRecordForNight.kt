package com.example.todoapp

import java.time.LocalDate

/**
 * The end time and period bounds may be null.
 */
data class SleepRecordForNight(
    val anchorDate: LocalDate,
    val durationSeconds: Long,
    val startEpochMillis: Long,
    val endEpochMillis: Long?,
    val periodStart: String?,
    val periodEnd: String?
)
