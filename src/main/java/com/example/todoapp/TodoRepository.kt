/*
 * Keeps time-log entries in the local DAO and mirrors them to StudyTimerApi, normalizing category
 * and sleep metadata on every read and write. Each write first lands locally as unsynced, then
 * runCloudOperation supplies a SessionManager token for an upload, fetch or delete attempt.
 * Failures are split into missing-auth and other errors, and each public operation reports the
 * outcome as a SyncStatusInfo label and tone built from the current unsynced-log count.
 */
package com.example.todoapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class TodoRepository(val dao: TodoDao) {
    private suspend fun resolveAccessToken(): String? {
        // A blank token counts as absent, so no cloud call is made with it.
        val accessToken = SessionManager.accessToken?.takeIf { it.isNotBlank() } ?: return null
        // Refreshes the cached user and membership; a failed lookup still returns the token.
        val response = runCatching { StudyTimerApi.me(accessToken) }.getOrNull()
        response?.user?.let { SessionManager.updateUser(it) }
        response?.membership?.let { SessionManager.updateMembership(it) }
        return accessToken
    }

    private suspend fun prepareCloudRetry() {
        delay(700L)
    }

    // Runs the block with an access token, trying twice and pausing once between attempts.
    suspend fun <T> runCloudOperation(block: suspend (String) -> T): Result<T> {
        var lastError: Throwable? = null
        // A missing token still uses up an attempt; the token is looked up again on the second
        // pass, so a login in between is picked up.
        repeat(2) { attempt ->
            val token = resolveAccessToken()
            if (token == null) {
                lastError = IllegalStateException(AUTH_UNAVAILABLE)
            } else {
                val result = runCatching { block(token) }
                if (result.isSuccess) return result
                lastError = result.exceptionOrNull()
            }
            // Pauses only after the first attempt, so the final failure returns without waiting.
            if (attempt == 0) prepareCloudRetry()
        }
        // Only reached when both attempts failed; lastError is then always set, and the fallback
        // merely satisfies the nullable type.
        return Result.failure(lastError ?: IllegalStateException(AUTH_UNAVAILABLE))
    }

    /**
     * Matches only failures created here with the AUTH_UNAVAILABLE message, so an
     * IllegalStateException thrown by the block with another message counts as an ordinary error.
     */
    fun Throwable?.isAuthUnavailable(): Boolean =
        this is IllegalStateException && message == AUTH_UNAVAILABLE

    /**
     * With 3 unsynced logs this yields a warning with the count 3; only a count of zero gives the
     * success tone with syncedLabel.
     */
    suspend fun currentSyncStatus(syncedLabel: String = "已同步"): SyncStatusInfo {
        val unsyncedCount = dao.countUnsyncedLogs()
        return if (unsyncedCount > 0) {
            SyncStatusInfo("待同步 $unsyncedCount", SyncTone.WARNING)
        } else {
            SyncStatusInfo(syncedLabel, SyncTone.SUCCESS)
        }
    }

    suspend fun pendingAuthSyncStatus(): SyncStatusInfo {
        val unsyncedCount = dao.countUnsyncedLogs()
        return if (unsyncedCount > 0) {
            SyncStatusInfo("等待登录后自动同步 $unsyncedCount", SyncTone.WARNING)
        } else {
            SyncStatusInfo("正在恢复登录", SyncTone.WARNING)
        }
    }

    suspend fun retryLaterSyncStatus(baseLabel: String = "同步稍后重试"): SyncStatusInfo {
        val unsyncedCount = dao.countUnsyncedLogs()
        return if (unsyncedCount > 0) {
            SyncStatusInfo("$baseLabel ($unsyncedCount)", SyncTone.WARNING)
        } else {
            SyncStatusInfo(baseLabel, SyncTone.WARNING)
        }
    }

    suspend fun pushUnsyncedLogs(token: String) {
        // Sorted by date so older entries upload first.
        val unsyncedLogs = dao.getAllLogsSync()
            .filter { !it.isSynced }
            .map { it.normalizedCategory().withSleepMetadata() }
            .sortedBy { it.date }
        if (unsyncedLogs.isEmpty()) return

        // Writes the normalized forms back so local rows match what gets uploaded.
        dao.insertLogs(unsyncedLogs.map { it.copy(isSynced = false) })
        unsyncedLogs.forEach { entity ->
            StudyTimerApi.uploadLog(
                token,
                entity.toSession()
            )
            // Marks each entry right after its own upload; if a later upload throws, earlier ones
            // stay synced and the rest are retried on the next attempt.
            dao.markAsSynced(entity.id)
        }
    }

    fun getLogsForDate(date: String): Flow<List<TodoEntity>> =
        dao.getLogsByDate(date).map { logs -> logs.map { it.normalizedCategory().withSleepMetadata() } }

    fun getAllLogs(): Flow<List<TodoEntity>> =
        dao.getAllLogs().map { logs -> logs.map { it.normalizedCategory().withSleepMetadata() } }

    suspend fun saveAndSync(entity: TodoEntity): SyncStatusInfo = withContext(Dispatchers.IO) {
        val normalizedEntity = entity.normalizedCategory().withSleepMetadata()
        // Stored before any network call so the entry survives a cloud failure and is picked up by
        // pushUnsyncedLogs.
        dao.insertLog(normalizedEntity.copy(isSynced = false))

        val result = runCloudOperation { token -> pushUnsyncedLogs(token) }
        val error = result.exceptionOrNull() ?: return@withContext currentSyncStatus()
        if (error.isAuthUnavailable()) {
            pendingAuthSyncStatus()
        } else {
            retryLaterSyncStatus()
        }
    }

    suspend fun fetchFromCloud(): SyncStatusInfo = withContext(Dispatchers.IO) {
        val result = runCloudOperation { token -> fetchFromCloudResult(token) }
        result.getOrElse { error ->
            if (error.isAuthUnavailable()) {
                pendingAuthSyncStatus()
            } else {
                retryLaterSyncStatus()
            }
        }
    }

    suspend fun deleteLog(id: Long): SyncStatusInfo = withContext(Dispatchers.IO) {
        // The local delete stands whatever the cloud outcome.
        dao.deleteLogById(id)
        val result = runCloudOperation { token -> deleteLogFromCloud(token, id) }
        result.exceptionOrNull()?.printStackTrace()
        if (result.isFailure) {
            return@withContext SyncStatusInfo("删除后云端可能尚未移除", SyncTone.WARNING)
        }
        currentSyncStatus()
    }

    suspend fun normalizeStoredCategories(): SyncStatusInfo = withContext(Dispatchers.IO) {
        val existingLogs = dao.getAllLogsSync()
        val normalizedLogs = existingLogs.map { it.normalizedCategory().withSleepMetadata() }
        // Compares by index, relying on map keeping order; only rows that normalization actually
        // changed are rewritten.
        val changedLogs = normalizedLogs.filterIndexed { index, entity -> entity != existingLogs[index] }
        if (changedLogs.isEmpty()) return@withContext currentSyncStatus()

        dao.insertLogs(changedLogs.map { it.copy(isSynced = false) })
        val result = runCloudOperation { token -> pushUnsyncedLogs(token) }
        result.exceptionOrNull()?.printStackTrace()
        // Success gives the custom label, an auth failure gives the pending-login status, and any
        // other error gives the retry status with the same custom label.
        if (result.isSuccess) currentSyncStatus("分类已统一") else result.exceptionOrNull()
            ?.takeIf { it.isAuthUnavailable() }
            ?.let { pendingAuthSyncStatus() }
            ?: retryLaterSyncStatus("分类已统一")
    }

    fun mapSessionToEntity(session: TodoSession): TodoEntity {
        // Marked synced because the session already came from the cloud.
        return session.normalizedCategory().withSleepMetadata().toEntity(isSynced = true)
    }

    private companion object {
        const val AUTH_UNAVAILABLE = "AUTH_UNAVAILABLE"
    }
}
