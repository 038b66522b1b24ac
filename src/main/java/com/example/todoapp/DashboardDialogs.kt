/*
 * Builds the dashboard's dialogs: the account menu with account deletion, the about box with its
 * update check, the membership reminder, the member center with card redemption, the app update
 * prompt and a general delete confirmation. Most of them close by setting a MutableState flag that
 * the caller owns, or by calling the caller's dismiss callback. The member center and
 * redeemMembershipCard share the caller's busy flag, user, membership and status-text states, so a
 * redemption updates what the dialog shows without further wiring. Network calls run in the
 * caller's CoroutineScope with the token read from SessionManager at click time.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The dialogs of the dashboard.

fun membershipStatusText(membership: StudyTimerMembership?): String = when {
    // A null membership has no known state, so it gets the "unknown" label rather than the expired
    // one.
    membership == null -> "未知"
    // The trial check comes before the plain active check, so an active trial shows the trial
    // label. An inactive plan goes to the expired branch whatever its plan is: active=false with
    // plan="trial" gives "未开通或已过期".
    membership.active && membership.plan == "trial" -> "试用中"
    membership.active -> "会员有效"
    else -> "未开通或已过期"
}

/**
 * Shows the member center entry label with the same status text as the dialogs, for a membership
 * that is never null.
 */
@Composable
fun MembershipLabel(membership: StudyTimerMembership) {
    Text("会员中心 · ${membershipStatusText(membership)}")
}

/**
 * Holds no state of its own and writes straight into the caller's states. In UserMenuDialog, the
 * checkbox value is what enables the delete button.
 */
@Composable
fun DeleteConfirmContent(deletePassword: MutableState<String>, confirmDelete: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = deletePassword.value,
            onValueChange = { deletePassword.value = it },
            label = { Text("输入密码以确认") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The checkbox is the explicit consent step. Typing a password alone does not enable
            // deletion.
            Checkbox(checked = confirmDelete.value, onCheckedChange = { confirmDelete.value = it })
            Text("我确认注销账户，云端数据将一并删除", fontSize = 13.sp, color = MaterialTheme.colorScheme.error)
        }
    }
}

/**
 * Shows the account menu and switches its confirm button between "close" and "confirm deletion"
 * according to showDelete. Opening the member center closes this menu first, while opening About
 * leaves it open underneath. Logout and deletion run in the caller's scope.
 */
@Composable
fun UserMenuDialog(
    user: StudyTimerUser?,
    membership: StudyTimerMembership?,
    scope: CoroutineScope,
    context: Context,
    onLogout: () -> Unit,
    showUserMenuDialog: MutableState<Boolean>,
    showAboutDialog: MutableState<Boolean>,
    showMemberCenterDialog: MutableState<Boolean>
) {
    // These three states are remembered with this dialog. They are handed to UserMenuDialogContent
    // and also read here to choose and enable the confirm button.
    val showDelete = remember { mutableStateOf(false) }
    val deletePassword = remember { mutableStateOf("") }
    val confirmDelete = remember { mutableStateOf(false) }
    // UserMenuDialogContent returns a composable that is invoked in place. A null membership is
    // replaced by a default StudyTimerMembership.
    AlertDialog(
        onDismissRequest = { showUserMenuDialog.value = false },
        title = { Text("账户", fontWeight = FontWeight.Bold) },
        text = {
            UserMenuDialogContent(
                user = user,
                onOpenMemberCenter = {
                    showUserMenuDialog.value = false
                    showMemberCenterDialog.value = true
                },
                onOpenAbout = { showAboutDialog.value = true },
                onLogout = { scope.launch { dashboardLogout(onLogout, showUserMenuDialog) } },
                membership = membership ?: StudyTimerMembership(),
                showDelete = showDelete,
                deletePassword = deletePassword,
                confirmDelete = confirmDelete
            )()
        },
        confirmButton = {
            if (showDelete.value) {
                // With no access token the click returns before anything is launched, so nothing
                // happens and no message appears. The password is sent exactly as typed, without
                // trimming.
                Button(
                    onClick = {
                        val token = SessionManager.accessToken ?: return@Button
                        scope.launch {
                            // Runs in the caller's scope, so the request is not tied to this
                            // button's composition.
                            dashboardDeleteAccount(token, deletePassword.value, context, onLogout, showUserMenuDialog)
                        }
                    },
                    enabled = confirmDelete.value,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { Text("确认注销") }
            } else {
                // Shown while the delete section is hidden; it only closes the menu.
                TextButton(onClick = { showUserMenuDialog.value = false }) { Text("关闭") }
            }
        }
    )
}

/**
 * The caller owns checking. While it is true, the update button is disabled and its label changes,
 * which keeps a second check from starting. The version text is a fixed string.
 */
@Composable
fun AboutDialog(checking: Boolean, onCheckUpdate: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("关于 ToDoApp", fontWeight = FontWeight.Bold) },
        text = { Text("版本 1.0.0 (1)\n规划今天、计时执行、复盘产出。") },
        confirmButton = {
            Button(onClick = onCheckUpdate, enabled = !checking) { Text(if (checking) "检查中..." else "检查更新") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } }
    )
}

/**
 * Passing a null membership shows the "unknown" status inside the reminder sentence.
 */
@Composable
fun MembershipReminderDialog(
    membership: StudyTimerMembership?,
    onOpenMemberCenter: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("会员提醒", fontWeight = FontWeight.Bold) },
        text = {
            Text(
                "当前会员状态：${membershipStatusText(membership)}。每日复盘等会员功能需要开通会员后使用，" +
                    "计时与记录不受影响。"
            )
        },
        confirmButton = { Button(onClick = onOpenMemberCenter) { Text("去开通") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("稍后再说") } }
    )
}

/**
 * Shows the membership status, expiry and price, an optional purchase link and card-code
 * redemption. Both actions write into the shared states passed in, and recomposition then shows
 * the new status and message.
 */
@Composable
fun MemberCenterDialog(
    scope: CoroutineScope,
    context: Context,
    membershipBusy: MutableState<Boolean>,
    user: MutableState<StudyTimerUser?>,
    membership: MutableState<StudyTimerMembership?>,
    memberStatusText: MutableState<String>,
    showMemberCenterDialog: MutableState<Boolean>
) {
    // LocalUriHandler can only be read during composition, so it is captured here and then used
    // inside the click lambda.
    val uriHandler = LocalUriHandler.current
    val cardCode = remember { mutableStateOf("") }
    // current supplies defaults for the detail rows. The status line still reads membership.value,
    // so a null shows "unknown" rather than the default membership's status.
    val current = membership.value ?: StudyTimerMembership()
    AlertDialog(
        onDismissRequest = { showMemberCenterDialog.value = false },
        title = { Text("会员中心", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("状态：${membershipStatusText(membership.value)}", fontWeight = FontWeight.SemiBold)
                // Takes the first non-null of three dates. If memberExpiresAt is null and
                // expiresAt is set, expiresAt is shown. If all three are null, a dash is shown.
                Text("到期：${current.memberExpiresAt ?: current.expiresAt ?: current.trialEndsAt ?: "—"}", color = Color.Gray)
                Text("价格：¥${current.priceCny} / ${current.memberDays} 天", color = Color.Gray)
                // The purchase button appears only when buyUrl has non-whitespace text.
                if (current.buyUrl.isNotBlank()) {
                    OutlinedButton(onClick = { uriHandler.openUri(current.buyUrl) }, modifier = Modifier.fillMaxWidth()) {
                        Text("前往购买")
                    }
                }
                OutlinedTextField(
                    value = cardCode.value,
                    onValueChange = { cardCode.value = it },
                    label = { Text("卡密") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The code is trimmed before sending. Both buttons are disabled while
                    // membershipBusy is true, so only one request runs at a time.
                    Button(
                        onClick = {
                            redeemMembershipCard(scope, cardCode.value.trim(), membershipBusy, user, membership, memberStatusText)
                        },
                        enabled = !membershipBusy.value
                    ) { Text("兑换") }
                    OutlinedButton(
                        onClick = { refreshMembership(scope, context, membershipBusy, user, membership, memberStatusText, true) },
                        enabled = !membershipBusy.value
                    ) { Text("刷新状态") }
                }
                // A blank status text hides the line; redeem and refresh fill it in.
                if (memberStatusText.value.isNotBlank()) {
                    Text(memberStatusText.value, fontSize = 13.sp, color = Color.DarkGray)
                }
            }
        },
        confirmButton = { TextButton(onClick = { showMemberCenterDialog.value = false }) { Text("关闭") } }
    )
}

// Redeems a card code; the server decides, and its refusal is shown as it says it.
fun redeemMembershipCard(
    scope: CoroutineScope,
    code: String,
    membershipBusy: MutableState<Boolean>,
    user: MutableState<StudyTimerUser?>,
    membership: MutableState<StudyTimerMembership?>,
    memberStatusText: MutableState<String>
) {
    // Without a token it returns before launching, so membershipBusy is never set and no message
    // appears.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        // Busy is set inside the coroutine, so the buttons disable when it starts, not at the
        // click itself.
        membershipBusy.value = true
        try {
            val response = StudyTimerApi.redeemCard(token, code)
            // Only the parts the server returns are applied. For each one, SessionManager is
            // updated before the compose state that the dialog reads.
            response.user?.let {
                SessionManager.updateUser(it)
                user.value = it
            }
            response.membership?.let {
                SessionManager.updateMembership(it)
                membership.value = it
            }
            // The server's own message is preferred; the fixed success text is used only when it
            // sends none.
            memberStatusText.value = response.message ?: "兑换成功"
        } catch (e: Exception) {
            // Any exception becomes a failure line. If the exception has no localized message, a
            // network-error text stands in.
            memberStatusText.value = "兑换失败：${e.localizedMessage ?: "网络异常"}"
        } finally {
            // Runs on success and failure alike, so the buttons always become enabled again.
            membershipBusy.value = false
        }
    }
}

/**
 * Shows release notes and the download progress. When info.force is true, tapping outside and the
 * "later" button are both disabled, so the dialog can only be left through its download action.
 */
@Composable
fun AppUpdateDialog(
    info: AppUpdateInfo,
    checking: Boolean,
    downloading: Boolean,
    progress: Int,
    onDownload: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        // A forced update cannot be put off.
        onDismissRequest = { if (!info.force) onDismiss() },
        title = { Text("发现新版本 ${info.versionName}", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each note gets its own bullet line; an empty list shows no notes.
                info.releaseNotes.forEach { Text("• $it", fontSize = 14.sp) }
                if (downloading) {
                    // progress is a percentage divided by 100, so 45 becomes a bar fill of 0.45.
                    LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
                    Text("已下载 $progress%", fontSize = 12.sp, color = Color.Gray)
                }
            }
        },
        confirmButton = { AppUpdateDialogButton(checking = checking, downloading = downloading, onDownload = onDownload) },
        dismissButton = {
            if (!info.force) TextButton(onClick = onDismiss) { Text("稍后") }
        }
    )
}

/**
 * A general red confirmation. busy disables only the confirm button, so cancelling stays possible
 * during the operation.
 */
@Composable
fun ConfirmDeleteDialog(title: String, text: String, busy: Boolean, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = { Text(text) },
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = !busy,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) { Text("确认删除") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}
