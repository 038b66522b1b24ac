/*
 * Deletes one to-do through StudyTimerApi by its id, then reloads the workbench for the selected
 * date so the caller's task list, habits, stats, daily plan and review fields drop the removed
 * task. The public function is the entry point: it needs a session token and launches the private
 * suspend worker on the given scope. The worker holds workbenchBusy for the whole operation. It
 * clears the pending-delete state only on success and reports the result in a snackbar. Every
 * piece of UI state is a caller-owned MutableState shared with loadWorkbenchData.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Suspend worker; the task to delete is passed in directly rather than read from
 * taskPendingDelete, which this function only clears.
 */
private suspend fun deleteWorkbenchTask(
    token: String,
    task: WorkbenchTask,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    taskPendingDelete: MutableState<WorkbenchTask?>,
    scope: CoroutineScope,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    appContext: Context?,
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
    // Raised before the delete and reset only in finally, so it also spans the reload and the time
    // the snackbar is shown.
    workbenchBusy.value = true
    try {
        // Only the task's id is sent; no other field of the WorkbenchTask is used by the request.
        StudyTimerApi.deleteTask(token, task.id)
        // Reset only after deleteTask returns without throwing, so on failure the pending task
        // stays set and the confirmation state remains as the user left it.
        taskPendingDelete.value = null
        loadWorkbenchData(
            viewModel = viewModel,
            scope = scope,
            status = workbenchStatus,
            dailyPlanStatus = dailyPlanStatus,
            context = appContext,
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
        // The success message follows the reload; because showSnackbar suspends until dismissal,
        // the busy flag is lowered only after the message goes away.
        snackbarHostState.showSnackbar("待办已删除")
    } catch (exception: Exception) {
        // Failures from the delete call or from the reload both reach this branch; a null
        // localized message falls back to a fixed text.
        snackbarHostState.showSnackbar("删除待办失败：${exception.localizedMessage ?: "网络异常"}")
    } finally {
        workbenchBusy.value = false
    }
}

/**
 * Launching form, run when the delete dialog is confirmed.
 */
fun deleteWorkbenchTask(
    task: WorkbenchTask,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    taskPendingDelete: MutableState<WorkbenchTask?>,
    scope: CoroutineScope,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    context: Context?,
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
    // Returns without launching anything when there is no access token, so the busy flag and the
    // pending-delete state stay unchanged.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        // Unlike the create path, context may be null here and is passed through unchanged as
        // appContext.
        deleteWorkbenchTask(
            token, task, viewModel, snackbarHostState, workbenchBusy, taskPendingDelete, scope, workbenchStatus,
            dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes,
            dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy,
            reviewTomorrow
        )
    }
}
