/*
 * Renders a download button that is disabled while checking or downloading, and changes its label
 * once downloading starts.
 */
package com.example.todoapp

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun AppUpdateDialogButton(
    checking: Boolean,
    downloading: Boolean,
    onDownload: () -> Unit
) {
    Button(
        onClick = onDownload,
        enabled = !checking && !downloading
    ) {
        Text(if (downloading) "下载中" else "下载并安装")
    }
}
