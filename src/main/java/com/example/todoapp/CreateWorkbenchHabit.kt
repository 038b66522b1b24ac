/*
 * Adds a new daily habit from the text the user typed, then refreshes the workbench screen. The
 * plain entry point reads the session token and launches the suspending form, passing the trimmed
 * draft as the habit name. The suspending form creates the habit through the API, clears the
 * draft, and reloads workbench, daily-plan and review state through loadWorkbenchData for the
 * selected date. It then shows a snackbar, and workbenchBusy stays true from the request until the
 * finally block.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes the name separately from habitDraft. It sends the name to the API and uses habitDraft only
 * to clear the field after a successful create.
 */
internal suspend fun createWorkbenchHabit(
    token: String,
    name: String,
    viewModel: TodoViewModel,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    habitDraft: MutableState<String>,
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
    // A failed create, reload or snackbar call falls to the catch. The error message falls back to
    // fixed text when localizedMessage is null.
    try {
        StudyTimerApi.createHabit(token, name)
        // Cleared only after createHabit returns. If the request throws, the user's draft is kept
        // for another try.
        habitDraft.value = ""
        // The reload runs after the create so the new habit appears in the refreshed list.
        loadWorkbenchData(viewModel, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState, workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow, viewModel.selectedDate)
        snackbarHostState.showSnackbar("打卡目标已添加")
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("添加打卡失败：${e.localizedMessage ?: "网络异常"}")
    } finally {
        // Cleared on every exit path, including cancellation.
        workbenchBusy.value = false
    }
}

/**
 * Launching form: adds the draft as a daily habit.
 */
fun createWorkbenchHabit(
    context: Context,
    scope: CoroutineScope,
    habitDraft: MutableState<String>,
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
    // Without an access token the call returns at once and the draft stays as typed.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        // The draft is read and trimmed inside the coroutine. Surrounding spaces never reach the
        // server, and this code does not check for an empty name.
        createWorkbenchHabit(
            token, habitDraft.value.trim(), viewModel, snackbarHostState, workbenchBusy, habitDraft, scope,
            workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities,
            dailyPlanTargetMinutes, dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary,
            reviewMood, reviewEnergy, reviewTomorrow
        )
    }
}
