package com.example.todoapp

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun FocusScreen(
    session: TodoSession,
    model: FocusViewModel = viewModel(),
    onNavigateToReview: (TodoSession, String) -> Unit
) {
    val context = LocalContext.current
    // The first value is read at first composition, before the effect below has called startFocus,
    // so it can be empty here; the effect reloads it once startFocus has run.
    var runningNotes by remember { mutableStateOf(model.currentSession?.runningNotes ?: "") }
    var showOverlayPermissionPrompt by remember { mutableStateOf(false) }

    // Keyed on session, so recompositions with the same session neither restart the model nor
    // resend the service intent; passing a different session reruns the whole block.
    LaunchedEffect(session) {
        model.startFocus(session)
        // The prompt only informs the user: the service is started whatever the answer, and the
        // permission is not checked again unless this effect reruns.
        if (!Settings.canDrawOverlays(context)) {
            showOverlayPermissionPrompt = true
        }

        // The extras are keyed by plain strings, so renaming a key here changes what the receiving
        // service finds under that name.
        val serviceIntent = Intent(context, FocusTimerService::class.java).apply {
            putExtra("TASK_NAME", session.task)
            putExtra("TARGET_TIME", session.targetEndTime)
            putExtra("START_TIME", session.startTime)
            putExtra("TIMING_MODE", session.timingMode)
        }
        // From Android O, a service started this way must be a foreground service, and it has to
        // call startForeground soon after or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }

        // The session held by the model after startFocus may already carry notes, so they are
        // copied into the field here; if this changes the text, the notes effect below runs again.
        runningNotes = model.currentSession?.runningNotes ?: ""
    }

    if (showOverlayPermissionPrompt) {
        AlertDialog(
            onDismissRequest = { showOverlayPermissionPrompt = false },
            title = { Text("开启防干扰护盾") },
            text = { Text("为了保证你在全屏模式下不被游戏或小红书弹窗打断，建议开启「显示在其他应用之上」权限。\n\n若拒绝，在玩手机时将不会弹出防干扰阻断屏。") },
            confirmButton = {
                Button(onClick = {
                    showOverlayPermissionPrompt = false
                    context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, android.net.Uri.parse("package:${context.packageName}")))
                }) { Text("去开启权限") }
            },
            dismissButton = {
                TextButton(onClick = { showOverlayPermissionPrompt = false }) { Text("取消") }
            }
        )
    }

    // Restarts on every keystroke and also runs once with the initial text. It writes the notes
    // into the model's session object and then publishes that same object to SessionManager. If
    // the model has no session, the write is skipped and activeSession becomes null.
    LaunchedEffect(runningNotes) {
        model.currentSession?.runningNotes = runningNotes
        // Keep SessionManager in sync with the latest notes.
        SessionManager.activeSession = model.currentSession
    }

    // Consumes the back press, so this screen can only be left through the completion dialog.
    BackHandler {
        android.widget.Toast.makeText(context, "请点击页面下方的 结束/中止 按钮来处理当前任务", android.widget.Toast.LENGTH_SHORT).show()
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.White).padding(24.dp), contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = model.currentSession?.category ?: "正在执行",
                color = Color.Gray,
                fontSize = 18.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = model.currentSession?.task ?: "...",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 40.sp
            )

            Spacer(modifier = Modifier.height(40.dp))

            // Count-up mode is always blue, even when overdue; otherwise an overdue countdown uses
            // the error colour and any other state uses primary.
            val timeTextColor = if (model.isCountUp) Color(0xFF3498DB) else if (model.isOverdue) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary

            // "tnum" asks for tabular figures, so each digit has the same width and the 54sp time
            // does not shift sideways as it ticks.
            Text(
                text = model.timeDisplay,
                color = timeTextColor,
                fontSize = 54.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                modifier = Modifier.padding(vertical = 24.dp),
                style = TextStyle(
                    fontFeatureSettings = "tnum"
                )
            )

            LinearProgressIndicator(
                progress = { model.progress },
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = timeTextColor,
                trackColor = MaterialTheme.colorScheme.surfaceVariant
            )

            Spacer(modifier = Modifier.height(32.dp))

            OutlinedTextField(
                value = runningNotes,
                onValueChange = { runningNotes = it },
                label = { Text("记录心得 / 不会的点 (自动防丢)") },
                placeholder = { Text("在这里随时记下你的思考...") },
                modifier = Modifier.fillMaxWidth().height(140.dp),
                textStyle = LocalTextStyle.current.copy(fontSize = 15.sp),
                maxLines = 6,
                minLines = 4
            )

            // The "cached" label refers to the in-memory sync done by the notes effect; only the
            // button calls saveRunningNotes to persist them.
            if (runningNotes.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("✓ 笔记已自动缓存", color = Color(0xFF27AE60), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    Button(onClick = {
                        model.saveRunningNotes()
                        android.widget.Toast.makeText(context, "笔记已保存到数据库 ✓", android.widget.Toast.LENGTH_SHORT).show()
                    }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF3498DB)), contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)) {
                        Text("保存笔记", fontSize = 12.sp)
                    }
                }
            }

            Spacer(modifier = Modifier.height(28.dp))

            // The timer is paused before the dialog opens, so time spent choosing is not counted
            // unless the user picks the resume option.
            Button(
                onClick = { model.pauseTimer(); model.setShowCompletionDialog(true) },
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                modifier = Modifier.size(width = 200.dp, height = 50.dp)
            ) {
                Text("⏹ 结束 / 中止")
            }
        }
    }

    // onDismissRequest does nothing, so tapping outside or pressing back cannot close the dialog;
    // one of its three buttons must be chosen.
    if (model.showCompletionDialog) {
        AlertDialog(
            onDismissRequest = { },
            title = { Text("时间已到 或 主动中止") },
            text = { null },
            confirmButton = {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                    // Hides the dialog, stops the timer service, then passes the model's session
                    // rather than the session parameter, so the latest notes go to review with
                    // "finish"; the !! throws if the model holds no session.
                    Button(onClick = { model.setShowCompletionDialog(false); context.stopService(Intent(context, FocusTimerService::class.java)); onNavigateToReview(model.currentSession!!, "finish") }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF27AE60)), modifier = Modifier.fillMaxWidth()) { Text("🎉 完成该项任务", fontSize = 16.sp) }
                    // Same order as the finish button but tags the session "abort"; both stop the
                    // service before navigating away.
                    Button(onClick = { model.setShowCompletionDialog(false); context.stopService(Intent(context, FocusTimerService::class.java)); onNavigateToReview(model.currentSession!!, "abort") }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), modifier = Modifier.fillMaxWidth()) { Text("❌ 中止该项任务", fontSize = 16.sp) }
                    // Resuming leaves the service running, since only the finish and abort paths
                    // stop it.
                    OutlinedButton(onClick = { model.setShowCompletionDialog(false); model.resumeTimer() }, modifier = Modifier.fillMaxWidth()) { Text("▶️ 继续执行任务", fontSize = 16.sp) }
                }
            }
        )
    }
}
