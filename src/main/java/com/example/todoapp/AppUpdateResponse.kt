/*
 * Serializable holder for an optional ok flag and app info; each defaults to null when its key is
 * absent.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateResponse(
    val ok: Boolean? = null,
    val app: AppUpdateInfo? = null
)
