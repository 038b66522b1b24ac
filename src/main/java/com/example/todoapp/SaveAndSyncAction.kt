/*
 * Callable that pushes the given user's unsynced logs through the repository.
 */
package com.example.todoapp

internal class SaveAndSyncAction(
    private val repository: TodoRepository
) : suspend (String) -> Unit {
    override suspend fun invoke(userId: String) {
        repository.pushUnsyncedLogs(userId)
    }
}
