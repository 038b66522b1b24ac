/*
 * Deletes the account on the server, then clears the local session, closes the user menu dialog
 * and hands control to onLogout.
 */
package com.example.todoapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun dashboardDeleteAccount(
    token: String,
    password: String,
    context: Context,
    onLogout: () -> Unit,
    showUserMenuDialog: MutableState<Boolean>
) {
    try {
        StudyTimerApi.deleteAccount(token, password)
        Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show()
        SessionManager.clearAuth()
        showUserMenuDialog.value = false
        onLogout()
    } catch (error: Exception) {
        // On failure nothing local is cleared, so the user stays signed in with the dialog open.
        Toast.makeText(context, "注销失败：${error.localizedMessage ?: "网络异常"}", Toast.LENGTH_LONG).show()
    }
}
