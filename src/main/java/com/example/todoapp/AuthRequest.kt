package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Visible only within this file; both fields are required, with no defaults.
 */
@Serializable
private data class AuthRequest(
    val username: String,
    val password: String
)
