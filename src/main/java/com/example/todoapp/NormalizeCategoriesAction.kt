/*
 * Callable that pushes the given user's unsynced logs through the repository.
 */
package com.example.todoapp

private class NormalizeCategoriesAction(
    private val repository: TodoRepository
) : suspend (String) -> Unit {
    override suspend fun invoke(userId: String) {
        repository.pushUnsyncedLogs(userId)
    }
}
