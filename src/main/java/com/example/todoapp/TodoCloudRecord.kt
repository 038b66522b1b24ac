package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding skip absent keys; an explicit null stays null.
 */
@Serializable
data class TodoCloudRecord(
    val id: Long? = 0,
    val date: String? = "",
    val category: String? = "",
    val task: String? = "",
    val status: String? = "",
    val user_id: String? = "",
    val payload: TodoSession? = null
)
