package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Both fields are required, with no defaults.
 */
@Serializable
data class AuthRequest(
    val username: String,
    val password: String
)
