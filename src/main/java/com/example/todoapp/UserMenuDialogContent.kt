/*
 * Renders the account menu as a vertical column. It shows a label with the user's display name or
 * a fallback when there is no user, then buttons that forward clicks to caller-supplied callbacks,
 * and a toggle that reveals an animated delete-confirmation section. The three MutableState values
 * belong to the caller; this class only flips or reads the visibility flag and passes the other
 * two on.
 */
package com.example.todoapp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class UserMenuDialogContent(
    private val user: StudyTimerUser?,
    private val onOpenMemberCenter: () -> Unit,
    private val onOpenAbout: () -> Unit,
    private val onLogout: () -> Unit,
    private val membership: StudyTimerMembership,
    private val showDelete: MutableState<Boolean>,
    private val deletePassword: MutableState<String>,
    private val confirmDelete: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A null user shows the fallback label instead of a name.
            Text(
                "账户：${user?.getDisplayName() ?: "未登录"}",
                color = Color.Gray,
                fontWeight = FontWeight.SemiBold
            )
            OutlinedButton(onClick = onOpenMemberCenter, modifier = Modifier.fillMaxWidth()) {
                MembershipLabel(membership)
            }
            OutlinedButton(onClick = onOpenAbout, modifier = Modifier.fillMaxWidth()) {
                Text("关于 ToDoApp")
            }
            OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
                Text("退出登录")
            }
            // Flips the flag rather than setting it, so one button both opens and closes the
            // delete section.
            OutlinedButton(onClick = { showDelete.value = !showDelete.value }, modifier = Modifier.fillMaxWidth()) {
                Text("注销账户")
            }
            // Reading showDelete.value here means a toggle recomposes and animates the section in
            // by expanding or out by shrinking.
            AnimatedVisibility(
                visible = showDelete.value,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // The password and confirmation states are passed on unchanged; this class never
                // reads them.
                DeleteConfirmContent(deletePassword, confirmDelete)
            }
        }
    }
}
