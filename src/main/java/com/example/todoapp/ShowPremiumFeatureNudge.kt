/*
 * Shows a long snackbar with a dismiss button and a renewal action, and opens the member center
 * through openMemberCenterFromPrompt only when the user taps that action.
 */
package com.example.todoapp

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState

suspend fun showPremiumFeatureNudge(
    snackbarHostState: SnackbarHostState,
    message: String,
    showUserMenuDialog: MutableState<Boolean>,
    showMembershipReminderDialog: MutableState<Boolean>,
    showMemberCenterDialog: MutableState<Boolean>
) {
    val result = snackbarHostState.showSnackbar(
        message = message,
        actionLabel = "去续费",
        withDismissAction = true,
        duration = SnackbarDuration.Long
    )
    // A dismissal or timeout returns Dismissed, which leaves all three dialog states untouched.
    if (result == SnackbarResult.ActionPerformed) {
        openMemberCenterFromPrompt(
            showUserMenuDialog,
            showMembershipReminderDialog,
            showMemberCenterDialog
        )
    }
}
