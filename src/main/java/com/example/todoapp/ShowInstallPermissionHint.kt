/*
 * Shows a snackbar asking the user to allow unknown-app installs, then tap install again.
 */
package com.example.todoapp

import androidx.compose.material3.SnackbarHostState

suspend fun showInstallPermissionHint(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("请允许时间记录安装未知应用，返回后再次点击安装")
}
