/*
 * Downloads an update APK while writing its progress into Compose state, then passes the file to
 * installUpdateFile. If anything fails, it opens a web download instead. The downloading flag is
 * cleared in finally, so it resets even if the fallback throws.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler
import kotlinx.coroutines.CoroutineScope

suspend fun downloadAndInstallUpdate(
    context: Context,
    info: AppUpdateInfo,
    snackbarHostState: SnackbarHostState,
    uriHandler: UriHandler,
    appUpdateDownloading: MutableState<Boolean>,
    appUpdateProgress: MutableState<Int>,
    scope: CoroutineScope
) {
    try {
        appUpdateDownloading.value = true
        // Progress restarts at zero, so a value left from an earlier attempt is not shown.
        appUpdateProgress.value = 0
        try {
            val file = downloadUpdateApk(context, info) { progress ->
                appUpdateProgress.value = progress
            }
            snackbarHostState.showSnackbar("新版安装包已下载")
            // Exceptions from the install step also reach the catch below and open the web
            // fallback.
            installUpdateFile(
                scope = scope,
                uriHandler = uriHandler,
                context = context,
                snackbarHostState = snackbarHostState,
                file = file,
                info = info
            )
        } catch (e: Exception) {
            // Fall back to the download page, or the APK link when no page is given
            snackbarHostState.showSnackbar("下载失败，已打开网页下载")
            uriHandler.openUri(info.downloadPageUrl.ifBlank { info.apkUrl })
        }
    } finally {
        appUpdateDownloading.value = false
    }
}
