/*
 * Shows a snackbar saying the installer could not launch; it opens no page itself.
 */
package com.example.todoapp

import androidx.compose.material3.SnackbarHostState

suspend fun showInstallerLaunchFailed(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("无法调起安装器，已打开网页下载")
}
