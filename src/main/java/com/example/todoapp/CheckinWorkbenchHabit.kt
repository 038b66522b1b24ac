/*
 * Checks a habit in for the view model's selected date, then refreshes the workbench screen. The
 * plain entry point reads the session token and launches the suspending form. The suspending form
 * calls the API, reloads workbench, daily-plan and review state through loadWorkbenchData, and
 * reports the outcome in a snackbar. The shared workbenchBusy flag is raised for the whole
 * sequence and lowered in finally.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Suspends until the API call, the reload and the snackbar finish. An exception from any of them
 * is caught and shown as a failure snackbar with the exception's message, or a fixed fallback text
 * when that message is null.
 */
internal suspend fun checkinWorkbenchHabit(
    token: String,
    habit: WorkbenchHabit,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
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
    reviewSummary: MutableState<String>,
    reviewMood: MutableState<String>,
    reviewEnergy: MutableState<String>,
    reviewTomorrow: MutableState<String>,
) {
    workbenchBusy.value = true
    try {
        // The selected date goes as its toString form, so the check-in lands on the day being
        // viewed.
        StudyTimerApi.checkinHabit(token, habit.id, viewModel.selectedDate.toString())
        // The reload comes after the check-in so the refreshed habits and stats include it.
        loadWorkbenchData(viewModel, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState, workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow, viewModel.selectedDate)
        snackbarHostState.showSnackbar("今日打卡已完成")
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("打卡失败：${e.localizedMessage ?: "网络异常"}")
    } finally {
        // Runs after success, after a caught failure, and on cancellation, so the flag is always
        // cleared.
        workbenchBusy.value = false
    }
}

/**
 * Launching form: checks the habit in for the selected date.
 */
fun checkinWorkbenchHabit(
    scope: CoroutineScope,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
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
    reviewSummary: MutableState<String>,
    reviewMood: MutableState<String>,
    reviewEnergy: MutableState<String>,
    reviewTomorrow: MutableState<String>,
    habit: WorkbenchHabit,
) {
    // Without an access token nothing is launched: no request, no snackbar, busy flag untouched.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        checkinWorkbenchHabit(
            token, habit, viewModel, snackbarHostState, workbenchBusy, scope, workbenchStatus, dailyPlanStatus,
            context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes,
            workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow
        )
    }
}
