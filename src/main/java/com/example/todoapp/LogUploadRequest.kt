package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Body of a log upload: the whole session under "payload".
 */
@Serializable
data class LogUploadRequest(
    val payload: TodoSession
)
