package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun dashboardScreenToggleWorkbenchTask(
    token: String,
    task: WorkbenchTask,
    nextStatus: String,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: androidx.compose.runtime.MutableState<Boolean>,
    scope: CoroutineScope,
    workbenchStatus: androidx.compose.runtime.MutableState<String>,
    dailyPlanStatus: androidx.compose.runtime.MutableState<String>,
    context: Context,
    dailyPlanBusy: androidx.compose.runtime.MutableState<Boolean>,
    dailyPlanTitle: androidx.compose.runtime.MutableState<String>,
    dailyPlanPriorities: androidx.compose.runtime.MutableState<String>,
    dailyPlanTargetMinutes: androidx.compose.runtime.MutableState<String>,
    dailyPlanNotes: androidx.compose.runtime.MutableState<String>,
    workbenchTasks: androidx.compose.runtime.MutableState<List<WorkbenchTask>>,
    workbenchHabits: androidx.compose.runtime.MutableState<List<WorkbenchHabit>>,
    workbenchStats: androidx.compose.runtime.MutableState<WorkbenchStats>,
    reviewSummary: androidx.compose.runtime.MutableState<String>,
    reviewMood: androidx.compose.runtime.MutableState<String>,
    reviewEnergy: androidx.compose.runtime.MutableState<String>,
    reviewTomorrow: androidx.compose.runtime.MutableState<String>,
) {
    // Set before the request; the finally block clears it whether the update, the reload or the
    // snackbar succeeds or throws.
    workbenchBusy.value = true
    try {
        // If this throws, the reload is skipped and the catch block reports the error.
        StudyTimerApi.updateTaskStatus(token, taskId = task.id, status = nextStatus)
        // The reload uses viewModel.selectedDate as read at this moment. It receives the same
        // workbenchBusy holder that this function clears in finally.
        loadWorkbenchData(
            viewModel = viewModel,
            scope = scope,
            status = workbenchStatus,
            dailyPlanStatus = dailyPlanStatus,
            context = context,
            dailyPlanBusy = dailyPlanBusy,
            dailyPlanTitle = dailyPlanTitle,
            dailyPlanPriorities = dailyPlanPriorities,
            dailyPlanTargetMinutes = dailyPlanTargetMinutes,
            dailyPlanNotes = dailyPlanNotes,
            snackbarHostState = snackbarHostState,
            workbenchBusy = workbenchBusy,
            workbenchTasks = workbenchTasks,
            workbenchHabits = workbenchHabits,
            workbenchStats = workbenchStats,
            reviewSummary = reviewSummary,
            reviewMood = reviewMood,
            reviewEnergy = reviewEnergy,
            reviewTomorrow = reviewTomorrow,
            date = viewModel.selectedDate,
        )
        // The message follows the requested nextStatus, not a re-read of the task.
        val msg = if (nextStatus == "done") "待办已完成" else "待办已撤回"
        snackbarHostState.showSnackbar(msg)
    } catch (e: Exception) {
        // When the exception has no localized message, a fixed fallback text is shown instead.
        snackbarHostState.showSnackbar("更新待办失败：${e.localizedMessage ?: "网络异常"}")
    } finally {
        workbenchBusy.value = false
    }
}

/**
 * Launching form: a done to-do goes back to "todo", any other one becomes "done".
 */
fun toggleWorkbenchTask(
    scope: CoroutineScope,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: androidx.compose.runtime.MutableState<Boolean>,
    workbenchStatus: androidx.compose.runtime.MutableState<String>,
    dailyPlanStatus: androidx.compose.runtime.MutableState<String>,
    context: Context,
    dailyPlanBusy: androidx.compose.runtime.MutableState<Boolean>,
    dailyPlanTitle: androidx.compose.runtime.MutableState<String>,
    dailyPlanPriorities: androidx.compose.runtime.MutableState<String>,
    dailyPlanTargetMinutes: androidx.compose.runtime.MutableState<String>,
    dailyPlanNotes: androidx.compose.runtime.MutableState<String>,
    workbenchTasks: androidx.compose.runtime.MutableState<List<WorkbenchTask>>,
    workbenchHabits: androidx.compose.runtime.MutableState<List<WorkbenchHabit>>,
    workbenchStats: androidx.compose.runtime.MutableState<WorkbenchStats>,
    reviewSummary: androidx.compose.runtime.MutableState<String>,
    reviewMood: androidx.compose.runtime.MutableState<String>,
    reviewEnergy: androidx.compose.runtime.MutableState<String>,
    reviewTomorrow: androidx.compose.runtime.MutableState<String>,
    task: WorkbenchTask,
) {
    // Without an access token the toggle does nothing.
    val token = SessionManager.accessToken ?: return
    val nextStatus = if (task.status == "done") "todo" else "done"
    // The caller returns at once, and the request and reload run in scope.
    scope.launch {
        dashboardScreenToggleWorkbenchTask(
            token, task, nextStatus, viewModel, snackbarHostState, workbenchBusy, scope, workbenchStatus,
            dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes,
            dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy,
            reviewTomorrow
        )
    }
}
