/*
 * Serializable user record whose fields default to empty or null, with a display label chosen by
 * fallback.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class StudyTimerUser(
    val id: String = "",
    val username: String? = null,
    val email: String? = null,
    val trialStartedAt: String? = null,
    val trialEndsAt: String? = null,
    val memberExpiresAt: String? = null,
    val plan: String? = null
) {
    fun getDisplayName(): String {
        // Tries a non-blank username, then a non-blank email, then the id; if the id is also
        // blank, returns the fixed placeholder text.
        return username?.takeIf { it.isNotBlank() }
            ?: email?.takeIf { it.isNotBlank() }
            ?: id.ifBlank { "未登录" }
    }
}
