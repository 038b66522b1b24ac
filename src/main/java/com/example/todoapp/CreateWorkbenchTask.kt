/*
 * Adds a to-do for the date selected in the view model through StudyTimerApi, then reloads the
 * workbench so the caller's task list, habits, stats, daily plan and review fields show the new
 * task. The public function reads the session token and starts a coroutine on the given scope. The
 * private suspend function makes the network call, clears the draft, reloads and reports the
 * outcome in a snackbar. All UI state belongs to the caller, is passed in as MutableState objects,
 * and is written from inside the coroutine while workbenchBusy stays raised.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Suspend worker that hands the caller's MutableState objects on to loadWorkbenchData, so the
 * reload writes straight into the same UI state the screen reads.
 */
private suspend fun createWorkbenchTask(
    token: String,
    viewModel: TodoViewModel,
    title: String,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    taskDraft: MutableState<String>,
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
    // Set before the request and reset only in finally, so the flag covers the create call, the
    // reload and the snackbar on success and on failure.
    workbenchBusy.value = true
    try {
        // Every task created here gets the fixed priority "medium", and its date is sent as the
        // toString form of selectedDate.
        StudyTimerApi.createTask(token, viewModel.selectedDate.toString(), title, "medium")
        // Cleared only after createTask returns, so a failed request leaves the user's text in the
        // draft for a retry.
        taskDraft.value = ""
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
        // showSnackbar suspends until the message is dismissed, so workbenchBusy stays true while
        // the message is visible.
        snackbarHostState.showSnackbar("待办已添加")
    } catch (exception: Exception) {
        // An exception thrown by either the create call or the reload lands here. When the
        // localized message is null, a fixed fallback text is shown instead.
        snackbarHostState.showSnackbar("添加待办失败：${exception.localizedMessage ?: "网络异常"}")
    } finally {
        workbenchBusy.value = false
    }
}

/**
 * Launching form: adds the draft as a to-do of the selected date.
 */
fun createWorkbenchTask(
    context: Context,
    scope: CoroutineScope,
    taskDraft: MutableState<String>,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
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
    // With no access token the function returns at once: nothing is launched, the busy flag is
    // untouched and no message appears.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        // The draft is read and trimmed when the coroutine runs, not when this function is called;
        // for example "  buy milk " is sent as "buy milk".
        createWorkbenchTask(
            token, viewModel, taskDraft.value.trim(), snackbarHostState, workbenchBusy, taskDraft, scope,
            workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities,
            dailyPlanTargetMinutes, dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary,
            reviewMood, reviewEnergy, reviewTomorrow
        )
    }
}
