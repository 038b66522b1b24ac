/*
 * Saves the day's review for the selected date through StudyTimerApi and then reloads the
 * workbench. The public overload checks membership and the session token, parses the energy text
 * and launches the private suspend overload in the given scope. The private overload holds
 * workbenchBusy for the whole save and reload, passes the Compose states through to
 * loadWorkbenchData and reports the result in a snackbar.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun saveWorkbenchReview(
    token: String,
    viewModel: TodoViewModel,
    energy: Int?,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    reviewSummary: MutableState<String>,
    reviewMood: MutableState<String>,
    reviewTomorrow: MutableState<String>,
    scope: CoroutineScope,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    context: Context,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    workbenchTasks: MutableState<List<WorkbenchTask>>,
    workbenchHabits: MutableState<List<WorkbenchHabit>>,
    workbenchStats: MutableState<WorkbenchStats>,
    reviewEnergy: MutableState<String>
) {
    // Cleared only in the finally block, so the flag stays true through both the save and the
    // reload and is reset on success and on failure alike.
    workbenchBusy.value = true
    try {
        // Text fields are trimmed before sending, and energy is null when the field did not parse
        // as a number.
        StudyTimerApi.saveReview(
            token = token,
            date = viewModel.selectedDate.toString(),
            summary = reviewSummary.value.trim(),
            mood = reviewMood.value.trim(),
            energyLevel = energy,
            tomorrowPriority = reviewTomorrow.value.trim()
        )
        // Runs only when saveReview returned without throwing, so a failed save skips the reload.
        // It gets the same workbenchBusy state that this function clears afterwards.
        loadWorkbenchData(
            viewModel,
            scope,
            workbenchStatus,
            dailyPlanStatus,
            context,
            dailyPlanBusy,
            dailyPlanTitle,
            dailyPlanPriorities,
            dailyPlanTargetMinutes,
            dailyPlanNotes,
            snackbarHostState,
            workbenchBusy,
            workbenchTasks,
            workbenchHabits,
            workbenchStats,
            reviewSummary,
            reviewMood,
            reviewEnergy,
            reviewTomorrow,
            viewModel.selectedDate
        )
        // showSnackbar suspends until the snackbar is dismissed or times out, so workbenchBusy
        // stays true until then.
        snackbarHostState.showSnackbar("复盘已保存")
    } catch (error: Exception) {
        // Any exception from the save or the reload ends up here; when it has no localized
        // message, a fixed fallback text is shown.
        snackbarHostState.showSnackbar("保存复盘失败：${error.localizedMessage ?: "网络异常"}")
    } finally {
        workbenchBusy.value = false
    }
}

/**
 * Launching form. The daily review is a membership feature: without an active membership it only
 * shows the premium nudge and sends nothing.
 */
fun saveWorkbenchReview(
    scope: CoroutineScope,
    reviewEnergy: MutableState<String>,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    reviewSummary: MutableState<String>,
    reviewMood: MutableState<String>,
    reviewTomorrow: MutableState<String>,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    context: Context,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    workbenchTasks: MutableState<List<WorkbenchTask>>,
    workbenchHabits: MutableState<List<WorkbenchHabit>>,
    workbenchStats: MutableState<WorkbenchStats>,
    membership: MutableState<StudyTimerMembership?>,
    showUserMenuDialog: MutableState<Boolean>,
    showMembershipReminderDialog: MutableState<Boolean>,
    showMemberCenterDialog: MutableState<Boolean>
) {
    // A null membership counts as inactive, because only an explicit true passes this check.
    if (membership.value?.active != true) {
        scope.launch {
            showPremiumFeatureNudge(
                snackbarHostState,
                "每日复盘是会员功能，开通会员后即可保存",
                showUserMenuDialog,
                showMembershipReminderDialog,
                showMemberCenterDialog
            )
        }
        return
    }
    // Without an access token the function returns silently, with no snackbar and no change to the
    // busy flag.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        // " 4 " becomes 4, while an empty or non-numeric entry such as "high" becomes null instead
        // of failing.
        saveWorkbenchReview(
            token, viewModel, reviewEnergy.value.trim().toIntOrNull(), snackbarHostState, workbenchBusy, reviewSummary,
            reviewMood, reviewTomorrow, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle,
            dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, workbenchTasks, workbenchHabits,
            workbenchStats, reviewEnergy
        )
    }
}
