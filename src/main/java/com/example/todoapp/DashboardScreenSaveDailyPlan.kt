/*
 * Saves the daily plan for the view model's selected date. The launching form reads the token and
 * parses the priorities and target minutes from the editable text states, then launches the
 * suspend form. The suspend form sends these, with the trimmed title and notes, to
 * StudyTimerApi.saveDailyPlan. On success the form states are overwritten from the returned plan,
 * editing is switched off and a snackbar is shown. On failure a status message and a toast report
 * the error, and the busy flag is cleared in finally either way.
 */
package com.example.todoapp

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launching form: one priority a line, and a target that is not a whole number saves as 180.
 */
fun saveDailyPlan(
    context: Context,
    scope: CoroutineScope,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    dailyPlanEditing: MutableState<Boolean>
) {
    val token = SessionManager.accessToken ?: return
    // The priorities and target are read before launching, so the request uses the text as it
    // stood when this was called.
    val priorities = parsePlanChecklist(dailyPlanPriorities.value).map { it.toPlanLine() }
    // Input is trimmed first, so " 90 " gives 90, while "1.5" or a blank field gives the default.
    val targetMinutes = dailyPlanTargetMinutes.value.trim().toIntOrNull() ?: 180
    scope.launch {
        saveDailyPlan(
            token, viewModel, priorities, targetMinutes, snackbarHostState, context, dailyPlanBusy, dailyPlanTitle,
            dailyPlanNotes, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanStatus, dailyPlanEditing
        )
    }
}

internal suspend fun saveDailyPlan(
    token: String,
    viewModel: TodoViewModel,
    priorities: List<String>,
    targetMinutes: Int,
    snackbarHostState: SnackbarHostState,
    context: Context,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    dailyPlanEditing: MutableState<Boolean>
) {
    dailyPlanBusy.value = true
    try {
        val response = StudyTimerApi.saveDailyPlan(
            token,
            viewModel.selectedDate.toString(),
            dailyPlanTitle.value.trim(),
            priorities,
            targetMinutes,
            dailyPlanNotes.value.trim()
        )
        val plan = response.plan
        // Fall back to the locally entered values when the server returns no plan
        dailyPlanTitle.value = plan?.title ?: dailyPlanTitle.value
        // Each field falls back on its own, so a plan missing only its priorities still takes the
        // server's title. Joining with newlines puts the text back in the one-priority-a-line form
        // the editor parses.
        dailyPlanPriorities.value = plan?.topPriorities?.joinToString("\n") ?: priorities.joinToString("\n")
        dailyPlanTargetMinutes.value = (plan?.targetFocusMinutes ?: targetMinutes).toString()
        dailyPlanNotes.value = plan?.notes ?: dailyPlanNotes.value
        dailyPlanStatus.value = "每日计划已保存"
        // The states change before the snackbar because showSnackbar suspends until the snackbar
        // is dismissed or times out.
        dailyPlanEditing.value = false
        // Because of that suspension, dailyPlanBusy stays true until the snackbar is gone.
        snackbarHostState.showSnackbar("每日计划已保存，已切换到预览")
    } catch (e: CancellationException) {
        // Leaving the screen cancels the coroutine, even after the save went through: no failure.
        throw e
    } catch (e: Exception) {
        // A null localizedMessage falls back to the generic network text, and the toast then shows
        // the same status string.
        dailyPlanStatus.value = "保存失败：${e.localizedMessage ?: "网络异常"}"
        Toast.makeText(context, dailyPlanStatus.value, Toast.LENGTH_SHORT).show()
    } finally {
        dailyPlanBusy.value = false
    }
}
