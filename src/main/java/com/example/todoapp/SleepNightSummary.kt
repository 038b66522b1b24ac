/*
 * Holds sleep totals for one night; the defaults describe a night with no records.
 */
package com.example.todoapp

import java.time.LocalDate

data class SleepNightSummary(
    val anchorDate: LocalDate,
    val totalSeconds: Long = 0L,
    val periodStart: String? = null,
    val periodEnd: String? = null,
    val recordCount: Int = 0
)
