/*
 * Pushes unsynced local logs first, then rebuilds the synced local rows from the cloud list,
 * leaving out any cloud entry whose id matches an unsynced local log.
 */
package com.example.todoapp

suspend fun TodoRepository.fetchFromCloudResult(token: String): SyncStatusInfo {
    pushUnsyncedLogs(token)

    val cloudLogs = StudyTimerApi.fetchLogs(token).map { remote ->
        remote.normalizedCategory().withSleepMetadata().toEntity(true)
    }
    val allLocalLogs = dao.getAllLogsSync()
    val unsyncedLocalLogs = allLocalLogs
        .filter { !it.isSynced }
        .map { it.normalizedCategory().withSleepMetadata() }
    val localIds = unsyncedLocalLogs.map { it.id }.toSet()

    // Cloud copies must not overwrite logs that still have unsynced local changes
    val safeCloudLogs = cloudLogs.filter { remote -> remote.id !in localIds }
    val syncedLocalLogs = dao.getAllSyncedLogsSync().map { it.normalizedCategory().withSleepMetadata() }

    // Comparing as sets ignores order and duplicates, so an equal set skips the delete and insert.
    if (safeCloudLogs.toSet() != syncedLocalLogs.toSet()) {
        dao.deleteAllSyncedLogs()
        dao.insertLogs(safeCloudLogs)
    }

    return currentSyncStatus()
}
