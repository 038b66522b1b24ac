/*
 * Serializable reply whose user, membership and message each default to null when the key is
 * absent.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class MembershipResponse(
    val user: StudyTimerUser? = null,
    val membership: StudyTimerMembership? = null,
    val message: String? = null
)
