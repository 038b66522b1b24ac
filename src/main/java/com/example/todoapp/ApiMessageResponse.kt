package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Plain answer of calls that return no record, and the body of every error response.
 */
@Serializable
data class ApiMessageResponse(
    val message: String? = null,
    val ok: Boolean? = null
)
