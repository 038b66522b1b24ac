/*
 * Shows a snackbar saying package verification failed; it opens no page itself.
 */
package com.example.todoapp

import androidx.compose.material3.SnackbarHostState

suspend fun showInstallPackageVerifyFailed(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("安装包校验失败，已为你打开网页下载")
}
