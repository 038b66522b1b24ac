/*
 * Pairs a sync status label with a SyncTone for display.
 */
package com.example.todoapp

data class SyncStatusInfo(
    val label: String,
    val tone: SyncTone
)
