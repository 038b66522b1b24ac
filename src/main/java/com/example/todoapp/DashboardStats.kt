/*
 * Immutable holder of dashboard counts and second totals, every field defaulting to zero.
 */
package com.example.todoapp

data class DashboardStats(
    val okCount: Int = 0,
    val failCount: Int = 0,
    val abortCount: Int = 0,
    val studySec: Long = 0,
    val fixedSec: Long = 0,
    val sleepSec: Long = 0,
    val finalWasteSec: Long = 0,
    val sumDeltaSeconds: Long = 0,
    val countDelta: Int = 0
)
