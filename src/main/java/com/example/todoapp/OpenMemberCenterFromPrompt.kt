package com.example.todoapp

import androidx.compose.runtime.MutableState

/**
 * Closes the dialogs a prompt may come from and opens the member center.
 */
fun openMemberCenterFromPrompt(
    showUserMenuDialog: MutableState<Boolean>,
    showMembershipReminderDialog: MutableState<Boolean>,
    showMemberCenterDialog: MutableState<Boolean>
) {
    showUserMenuDialog.value = false
    showMembershipReminderDialog.value = false
    showMemberCenterDialog.value = true
}
