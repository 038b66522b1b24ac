/*
 * Starts two refreshes in sequence: the view model's record refresh in silent mode, then the
 * workbench load for the selected date, which receives every piece of screen state. Only the
 * workbench load receives showFeedback, so the record refresh stays silent either way.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the records (quietly) and the workbench of the selected date from the cloud.
 */
fun refreshAllCloudData(
    viewModel: TodoViewModel,
    scope: CoroutineScope,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    context: Context,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    workbenchTasks: MutableState<List<WorkbenchTask>>,
    workbenchHabits: MutableState<List<WorkbenchHabit>>,
    workbenchStats: MutableState<WorkbenchStats>,
    reviewSummary: MutableState<String>,
    reviewMood: MutableState<String>,
    reviewEnergy: MutableState<String>,
    reviewTomorrow: MutableState<String>,
    showFeedback: Boolean
) {
    viewModel.refreshCloudData(silent = true)
    // The arguments after viewModel are positional, so their order must match the parameters of
    // loadWorkbenchData. Many of them share the type MutableState<String>, so swapping two would
    // still compile.
    loadWorkbenchData(
        viewModel, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle,
        dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState, workbenchBusy,
        workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow,
        showFeedback = showFeedback
    )
}
