/*
 * Stores one entity locally, then attempts a cloud push of unsynced logs and maps the outcome to a
 * sync status.
 */
package com.example.todoapp

import kotlinx.coroutines.CoroutineScope

private class SaveAndSyncBlock(
    private val entity: TodoEntity,
    private val repository: TodoRepository
) : suspend (CoroutineScope) -> SyncStatusInfo {
    override suspend fun invoke(scope: CoroutineScope): SyncStatusInfo {
        val safeEntity = entity.normalizedCategory().withSleepMetadata()
        // The stored copy is marked as not yet synced
        repository.dao.insertLog(safeEntity.copy(isSynced = false))
        // The insert comes first so the unsynced copy is already stored when pushUnsyncedLogs
        // runs.
        val result = repository.runCloudOperation(SaveAndSyncAction(repository))
        result.exceptionOrNull()?.printStackTrace()

        // Success gives the current status, an auth-unavailable failure gives pending-auth, and
        // any other failure gives retry-later.
        return if (result.isSuccess) {
            repository.currentSyncStatus()
        } else if (with(repository) { result.exceptionOrNull().isAuthUnavailable() }) {
            repository.pendingAuthSyncStatus()
        } else {
            repository.retryLaterSyncStatus()
        }
    }
}
