/*
 * Refreshes the dashboard's member data from the server. The launching form takes the token from
 * SessionManager and starts a coroutine that runs the suspend form. The suspend form calls
 * StudyTimerApi.me and copies any returned user and membership into both SessionManager and the
 * Compose states, then sets a status text. The busy flag is raised for the whole call and cleared
 * in finally, whether the request succeeds or throws.
 */
package com.example.todoapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launching form: reads the user and membership with the token from SessionManager.
 */
fun refreshMembership(
    scope: CoroutineScope,
    context: Context,
    membershipBusy: MutableState<Boolean>,
    user: MutableState<StudyTimerUser?>,
    membership: MutableState<StudyTimerMembership?>,
    memberStatusText: MutableState<String>,
    showToast: Boolean
) {
    // Without an access token nothing is launched, and every state keeps its current value.
    val token = SessionManager.accessToken ?: return
    scope.launch { refreshMembership(token, showToast, context, membershipBusy, user, membership, memberStatusText) }
}

internal suspend fun refreshMembership(
    token: String,
    showToast: Boolean,
    context: Context,
    membershipBusy: MutableState<Boolean>,
    user: MutableState<StudyTimerUser?>,
    membership: MutableState<StudyTimerMembership?>,
    memberStatusText: MutableState<String>
) {
    membershipBusy.value = true
    try {
        val response = StudyTimerApi.me(token)
        // A null user or membership in the response leaves the previous value in place instead of
        // clearing it.
        response.user?.let {
            SessionManager.updateUser(it)
            user.value = it
        }
        response.membership?.let {
            SessionManager.updateMembership(it)
            membership.value = it
        }
        // The success text is set even when the response carried neither a user nor a membership.
        memberStatusText.value = "会员状态已刷新"
        if (showToast) {
            Toast.makeText(context, "会员状态已刷新", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // A null localizedMessage falls back to the generic network text.
        memberStatusText.value = "会员状态读取失败：${e.localizedMessage ?: "网络异常"}"
        if (showToast) {
            Toast.makeText(context, memberStatusText.value, Toast.LENGTH_SHORT).show()
        }
    } finally {
        membershipBusy.value = false
    }
}
