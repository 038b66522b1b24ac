/*
 * Archives a workbench habit on the server and then refreshes the workbench screen's state. The
 * public overload reads the access token from SessionManager and launches the private suspend
 * overload on the given scope. That overload makes the archive call, clears the pending-delete
 * selection, reloads workbench data through loadWorkbenchData and reports the result in a
 * snackbar. workbenchBusy is set for the whole call and reset in finally, so it drops on both
 * success and failure.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The selection is cleared and data reloaded only after archiveHabit returns, so a failed request
 * leaves the habit pending and the lists untouched. Any Exception from the archive, reload or
 * success snackbar goes to the failure snackbar, which falls back to fixed text when
 * localizedMessage is null.
 */
private suspend fun archiveWorkbenchHabit(token: String, habit: WorkbenchHabit, viewModel: TodoViewModel, snackbarHostState: SnackbarHostState, workbenchBusy: MutableState<Boolean>, habitPendingDelete: MutableState<WorkbenchHabit?>, scope: CoroutineScope, workbenchStatus: MutableState<String>, dailyPlanStatus: MutableState<String>, context: Context, dailyPlanBusy: MutableState<Boolean>, dailyPlanTitle: MutableState<String>, dailyPlanPriorities: MutableState<String>, dailyPlanTargetMinutes: MutableState<String>, dailyPlanNotes: MutableState<String>, workbenchTasks: MutableState<List<WorkbenchTask>>, workbenchHabits: MutableState<List<WorkbenchHabit>>, workbenchStats: MutableState<WorkbenchStats>, reviewSummary: MutableState<String>, reviewMood: MutableState<String>, reviewEnergy: MutableState<String>, reviewTomorrow: MutableState<String>) {
    workbenchBusy.value = true
    try { StudyTimerApi.archiveHabit(token, habit.id); habitPendingDelete.value = null; loadWorkbenchData(viewModel, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState, workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow, viewModel.selectedDate); snackbarHostState.showSnackbar("打卡目标已删除") } catch (e: Exception) { snackbarHostState.showSnackbar("删除打卡目标失败：${e.localizedMessage ?: "网络异常"}") } finally { workbenchBusy.value = false }
}

/**
 * Launching form, run when the delete dialog is confirmed: the habit is archived.
 */
fun archiveWorkbenchHabit(habit: WorkbenchHabit, viewModel: TodoViewModel, snackbarHostState: SnackbarHostState, workbenchBusy: MutableState<Boolean>, habitPendingDelete: MutableState<WorkbenchHabit?>, scope: CoroutineScope, workbenchStatus: MutableState<String>, dailyPlanStatus: MutableState<String>, context: Context, dailyPlanBusy: MutableState<Boolean>, dailyPlanTitle: MutableState<String>, dailyPlanPriorities: MutableState<String>, dailyPlanTargetMinutes: MutableState<String>, dailyPlanNotes: MutableState<String>, workbenchTasks: MutableState<List<WorkbenchTask>>, workbenchHabits: MutableState<List<WorkbenchHabit>>, workbenchStats: MutableState<WorkbenchStats>, reviewSummary: MutableState<String>, reviewMood: MutableState<String>, reviewEnergy: MutableState<String>, reviewTomorrow: MutableState<String>) {
    // Without a stored access token this returns silently: no coroutine starts, the busy flag is
    // untouched and no snackbar is shown.
    val token = SessionManager.accessToken ?: return
    // The same scope both runs this coroutine and is forwarded so loadWorkbenchData receives it.
    scope.launch { archiveWorkbenchHabit(token, habit, viewModel, snackbarHostState, workbenchBusy, habitPendingDelete, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow) }
}
