/*
 * Fetches update info and either opens the update dialog or, only on request, reports the app is
 * current, with appUpdateChecking true throughout.
 */
package com.example.todoapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun checkAppUpdate(
    showLatestToast: Boolean,
    snackbarHostState: SnackbarHostState,
    appUpdateChecking: MutableState<Boolean>,
    appUpdateInfo: MutableState<AppUpdateInfo?>,
    showAppUpdateDialog: MutableState<Boolean>
) {
    appUpdateChecking.value = true
    try {
        // Missing app info is thrown so it shares the failure snackbar.
        val app = StudyTimerApi.getAppUpdateInfo().app ?: throw IllegalStateException("更新信息为空")
        appUpdateInfo.value = app
        // For example, versionCode 2 opens the dialog, while 1 shows the message only if
        // showLatestToast.
        if (app.versionCode > 1) {
            showAppUpdateDialog.value = true
        } else if (showLatestToast) {
            snackbarHostState.showSnackbar("当前已是最新版本 1.0.0")
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("检查更新失败：${e.localizedMessage ?: "网络异常"}")
    } finally {
        appUpdateChecking.value = false
    }
}
