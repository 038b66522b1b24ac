/*
 * Chooses which screen to show from a string key kept in Compose state, and copies that key, the
 * active session and the review type into SessionManager as they change. AuthScreen,
 * DashboardScreen, FocusScreen and ReviewScreen change these values through their callbacks.
 * AppRoot wraps the navigation in a full-size themed Surface.
 */
package com.example.todoapp

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

internal object MainActivityContent {
    @Composable
    fun AppNavigation() {
        // Starts on the stored screen only when SessionManager reports a login; otherwise it
        // starts on "auth". remember keeps these values across recompositions but not across
        // process death, so SessionManager is the copy that persists.
        var currentScreen by remember { mutableStateOf(if (SessionManager.isLoggedIn) SessionManager.currentScreen else "auth") }
        var activeSession by remember { mutableStateOf(SessionManager.activeSession) }
        var reviewType by remember { mutableStateOf(SessionManager.reviewType) }
        // 将当前页面同步到 SessionManager（登录页除外）
        LaunchedEffect(currentScreen) {
            // Because "auth" is never stored, logging out keeps the last real screen, and
            // onLoggedIn resumes it; a blank value falls back to "dashboard".
            if (currentScreen != "auth") {
                SessionManager.currentScreen = currentScreen
            }
        }

        // Setting activeSession to null also clears SessionManager.activeSession through this
        // effect.
        LaunchedEffect(activeSession) { SessionManager.activeSession = activeSession }
        LaunchedEffect(reviewType) { SessionManager.reviewType = reviewType }

        // An unknown key shows nothing, and so do "focus" and "review" while activeSession is
        // null.
        when (currentScreen) {
            "auth" -> AuthScreen(onLoggedIn = {
                val resumeScreen = SessionManager.currentScreen
                currentScreen = if (resumeScreen.isBlank()) "dashboard" else resumeScreen
            })
            "dashboard" -> DashboardScreen(
                onStartSession = { session ->
                    activeSession = session
                    currentScreen = "focus"
                },
                onLogout = {
                    SessionManager.clearAuth()
                    currentScreen = "auth"
                }
            )
            "focus" -> activeSession?.let { session ->
                FocusScreen(
                    session = session,
                    onNavigateToReview = { updated, stop ->
                        activeSession = updated
                        reviewType = stop
                        currentScreen = "review"
                    }
                )
            }
            "review" -> activeSession?.let { session ->
                ReviewScreen(session, reviewType) {
                    // Review drafts are cleared before the session is dropped and the dashboard is
                    // shown.
                    SessionManager.clearReviewDrafts()
                    activeSession = null
                    currentScreen = "dashboard"
                }
            }
        }
    }

    @Composable
    fun AppRoot() {
        // Fills the window with the theme background behind whichever screen AppNavigation selects.
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            AppNavigation()
        }
    }
}
