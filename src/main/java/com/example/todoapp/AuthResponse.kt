/*
 * Models an auth reply decoded from JSON; every field defaults to null, so keys missing from a
 * reply decode instead of failing.
 */
package com.example.todoapp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("expires_at") val expiresAt: Long? = null,
    val user: StudyTimerUser? = null,
    val membership: StudyTimerMembership? = null,
    val message: String? = null,
    val ok: Boolean? = null
)
