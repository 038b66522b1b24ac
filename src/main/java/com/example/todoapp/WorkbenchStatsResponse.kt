/*
 * Serializable wrapper holding optional workbench stats.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * An absent stats field decodes to null through its default.
 */
@Serializable
data class WorkbenchStatsResponse(
    val stats: WorkbenchStats? = null
)
