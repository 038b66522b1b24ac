/*
 * Finds every pending log dated before the target day, moves it to that day with its plan start
 * and end shifted to the same clock times, marks it unsynced, saves it and pushes it to the cloud.
 */
package com.example.todoapp

import java.time.LocalDate

suspend fun TodoRepository.carryForwardPendingTasks(targetDate: LocalDate): SyncStatusInfo {
    // LocalDate.toString gives ISO yyyy-MM-dd text, so the string comparison below orders dates
    // correctly.
    val today = targetDate.toString()
    // Pending tasks from earlier days move to the target date, keeping their clock times
    val logsToCarryForward = dao.getAllLogsSync()
        .map { it.normalizedCategory().withSleepMetadata() }
        .filter { entity ->
            entity.status == "pending" &&
                entity.date.isNotBlank() &&
                entity.date < today
        }
        .map { entity ->
            entity.copy(
                date = today,
                planStart = shiftIsoToDatePreserveClock(entity.planStart, targetDate).orEmpty(),
                planEnd = shiftIsoToDatePreserveClock(entity.planEnd, targetDate).orEmpty(),
                isSynced = false
            )
        }

    // With nothing to move, nothing is written or pushed.
    if (logsToCarryForward.isEmpty()) {
        return currentSyncStatus()
    }

    dao.insertLogs(logsToCarryForward)
    val syncResult = runCloudOperation { token -> pushUnsyncedLogs(token) }
    syncResult.exceptionOrNull()?.printStackTrace()
    return when {
        syncResult.isSuccess -> currentSyncStatus("\u672a\u5b8c\u6210\u4efb\u52a1\u5df2\u987a\u5ef6")
        // An auth failure gets its own status, and any other failure is reported as retry later.
        syncResult.exceptionOrNull().isAuthUnavailable() -> pendingAuthSyncStatus()
        else -> retryLaterSyncStatus("\u672a\u5b8c\u6210\u4efb\u52a1\u5df2\u987a\u5ef6")
    }
}
