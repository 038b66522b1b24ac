/*
 * Kotlinx-serializable data holder for study timer membership state, where absent fields fall back
 * to an inactive "expired" default.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Dates and price stay plain strings, so any parsing or formatting happens wherever these values
 * are read.
 */
@Serializable
data class StudyTimerMembership(
    val active: Boolean = false,
    val plan: String = "expired",
    val trialEndsAt: String? = null,
    val memberExpiresAt: String? = null,
    val expiresAt: String? = null,
    val buyUrl: String = "",
    val memberDays: Int = 30,
    val priceCny: String = "10.00"
)
