/*
 * Deletes one log by id on the cloud service, using the caller's token.
 */
package com.example.todoapp

suspend fun deleteLogFromCloud(token: String, id: Long) {
    StudyTimerApi.deleteLog(token, id)
}
