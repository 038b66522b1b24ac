/*
 * Persists navigation state, an in-progress session, review-form drafts and login data in one
 * private SharedPreferences file. Each piece is a property whose getter reads the file and whose
 * setter writes to it at once. init must run before any property is used, because every accessor
 * goes through the lateinit prefs. Objects are stored as JSON strings, and a stored value that
 * fails to decode reads back as null instead of throwing. saveAuthSession and clearAuth write or
 * wipe the four login keys, while clearReviewDrafts resets the review fields but keeps
 * review_type.
 */
package com.example.todoapp

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.json.Json

object SessionManager {
    private const val PREFS_NAME = "todo_session_prefs"

    /**
     * Set only by init, and reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        // Repeated calls keep the first instance, so init can be called from several entry points.
        if (!::prefs.isInitialized) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * Falls back to "dashboard" when nothing has been stored yet.
     */
    var currentScreen: String
        get() = prefs.getString("current_screen", "dashboard") ?: "dashboard"
        set(value) {
            // The auth screen is never remembered as the screen to return to
            if (value != "auth") {
                // apply() writes to disk asynchronously, but readers in the same process see the
                // new value at once through the in-memory preferences.
                prefs.edit().putString("current_screen", value).apply()
            }
        }

    var activeSession: TodoSession?
        get() {
            val sessionStr = prefs.getString("active_session", null) ?: return null
            // Corrupt or incompatible JSON reads as no session instead of crashing the caller.
            return try {
                Json.decodeFromString(TodoSession.serializer(), sessionStr)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // A null value is passed to putString, which SharedPreferences treats as removing the
            // key, so the getter then returns null.
            prefs.edit().putString("active_session", value?.let { Json.encodeToString(TodoSession.serializer(), it) }).apply()
        }

    /**
     * Defaults to "finish" when unset, and clearReviewDrafts does not reset it.
     */
    var reviewType: String
        get() = prefs.getString("review_type", "finish") ?: "finish"
        set(value) {
            prefs.edit().putString("review_type", value).apply()
        }

    var reviewActual: String
        get() = prefs.getString("review_actual", "") ?: ""
        set(value) {
            prefs.edit().putString("review_actual", value).apply()
        }

    var reviewAbortReason: String
        get() = prefs.getString("review_abort", "") ?: ""
        set(value) {
            prefs.edit().putString("review_abort", value).apply()
        }

    var reviewGapCause: String
        get() = prefs.getString("review_gap", "") ?: ""
        set(value) {
            prefs.edit().putString("review_gap", value).apply()
        }

    var reviewNextStep: String
        get() = prefs.getString("review_next", "") ?: ""
        set(value) {
            prefs.edit().putString("review_next", value).apply()
        }

    /**
     * Defaults to true, so the flag reads true again after clearReviewDrafts.
     */
    var reviewMetExpectation: Boolean
        get() = prefs.getBoolean("review_met", true)
        set(value) {
            prefs.edit().putBoolean("review_met", value).apply()
        }

    var accessToken: String?
        get() = prefs.getString("worker_access_token", null)
        set(value) {
            val editor = prefs.edit()
            // Null or blank tokens are removed rather than stored, which keeps isLoggedIn false
            // for a whitespace-only token.
            if (value.isNullOrBlank()) {
                editor.remove("worker_access_token")
            } else {
                editor.putString("worker_access_token", value)
            }
            editor.apply()
        }

    /**
     * Reads 0 when unset, and saveAuthSession writes 0 when the response has no expiresAt.
     */
    var tokenExpiresAt: Long
        get() = prefs.getLong("worker_token_expires_at", 0L)
        set(value) {
            prefs.edit().putLong("worker_token_expires_at", value).apply()
        }

    var currentUser: StudyTimerUser?
        get() {
            val userStr = prefs.getString("worker_user", null) ?: return null
            // Decodes with the StudyTimerApi.json instance, so its settings apply, and any
            // decoding failure yields null.
            return runCatching {
                StudyTimerApi.json.decodeFromString(StudyTimerUser.serializer(), userStr)
            }.getOrNull()
        }
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                editor.remove("worker_user")
            } else {
                editor.putString("worker_user", StudyTimerApi.json.encodeToString(StudyTimerUser.serializer(), value))
            }
            editor.apply()
        }

    var currentMembership: StudyTimerMembership?
        get() {
            val membershipStr = prefs.getString("worker_membership", null) ?: return null
            return runCatching {
                StudyTimerApi.json.decodeFromString(StudyTimerMembership.serializer(), membershipStr)
            }.getOrNull()
        }
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                editor.remove("worker_membership")
            } else {
                editor.putString(
                    "worker_membership",
                    StudyTimerApi.json.encodeToString(StudyTimerMembership.serializer(), value)
                )
            }
            editor.apply()
        }

    /**
     * Depends only on a non-blank stored token, and tokenExpiresAt is not consulted here.
     */
    val isLoggedIn: Boolean
        get() = !accessToken.isNullOrBlank()

    /**
     * Each assignment commits through its own setter, so these are four separate apply() calls
     * rather than one edit.
     */
    fun saveAuthSession(response: AuthResponse) {
        accessToken = response.accessToken
        tokenExpiresAt = response.expiresAt ?: 0L
        currentUser = response.user
        currentMembership = response.membership
    }

    fun updateMembership(membership: StudyTimerMembership?) {
        currentMembership = membership
    }

    fun updateUser(user: StudyTimerUser?) {
        currentUser = user
    }

    /**
     * Removes the four login keys in a single commit and leaves the navigation, session and review
     * keys untouched.
     */
    fun clearAuth() {
        prefs.edit()
            .remove("worker_access_token")
            .remove("worker_token_expires_at")
            .remove("worker_user")
            .remove("worker_membership")
            .apply()
    }

    fun clearReviewDrafts() {
        prefs.edit()
            .remove("review_actual")
            .remove("review_abort")
            .remove("review_gap")
            .remove("review_next")
            .remove("review_met")
            .apply()
    }
}
