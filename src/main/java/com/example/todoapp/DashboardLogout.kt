/*
 * Always signs the user out locally, first trying a server logout when an access token exists.
 */
package com.example.todoapp

import androidx.compose.runtime.MutableState

suspend fun dashboardLogout(onLogout: () -> Unit, showUserMenuDialog: MutableState<Boolean>) {
    val token = SessionManager.accessToken
    // With no token there is nothing to send to the server, so only local cleanup runs.
    if (token == null) {
        SessionManager.clearAuth()
        showUserMenuDialog.value = false
        onLogout()
        return
    }
    // 登出请求失败（网络异常等）时仍继续本地登出，不抛错。
    runCatching {
        StudyTimerApi.logout(token)
    }
    SessionManager.clearAuth()
    showUserMenuDialog.value = false
    onLogout()
}
