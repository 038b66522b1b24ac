package com.example.todoapp

/**
 * Stored string values; FINISHED and ABORTED differ from their constant names.
 */
object TodoStatus {
    const val PENDING = "pending"
    const val RUNNING = "running"
    const val FINISHED = "finish"
    const val ABORTED = "abort"
}
