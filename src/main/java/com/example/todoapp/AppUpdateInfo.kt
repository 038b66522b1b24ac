/*
 * Carries one release's update metadata as a plain serializable value with no logic of its own.
 */
package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats absent keys as optional and fills
 * in the defaults instead of failing.
 */
@Serializable
data class AppUpdateInfo(
    val platform: String = "android",
    val versionName: String = "",
    val versionCode: Int = 0,
    val force: Boolean = false,
    val apkUrl: String = "",
    val downloadPageUrl: String = "",
    val sizeBytes: Long = 0,
    val sha256: String = "",
    val releaseNotes: List<String> = emptyList(),
    val updatedAt: String = ""
)
