/*
 * Serializable request body carrying the account password plus a reason that has a default.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountRequest(
    val password: String,
    val reason: String = "Android 用户主动注销"
)
