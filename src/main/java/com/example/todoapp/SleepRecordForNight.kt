package com.example.todoapp

import java.time.LocalDate

/**
 * Visible only in this file; the end time and period bounds may be null.
 */
private data class SleepRecordForNight(
    val anchorDate: LocalDate,
    val durationSeconds: Long,
    val startEpochMillis: Long,
    val endEpochMillis: Long?,
    val periodStart: String?,
    val periodEnd: String?
)
