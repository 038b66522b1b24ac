/*
 * Wraps an optional review with an ok flag; both are null when absent.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class WorkbenchReviewResponse(
    val review: WorkbenchReview? = null,
    val ok: Boolean? = null
)
