/*
 * Reloads the dashboard workbench on demand. It first leaves daily plan editing mode, then has
 * loadWorkbenchData fetch again. Unlike the load in the polling loop, this call passes the date
 * currently selected in the view model. The function itself returns without suspending.
 */
package com.example.todoapp

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

fun dashboardReloadWorkbench(viewModel: TodoViewModel,
    dailyPlanEditing: MutableState<Boolean>,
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
    reviewTomorrow: MutableState<String>
) {
    // Editing is turned off first, so the plan fields filled by the load are shown outside edit
    // mode.
    dailyPlanEditing.value = false
    // The date is read from viewModel at call time, so a later change of date needs another
    // reload.
    loadWorkbenchData(viewModel,
        scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState, workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow, viewModel.selectedDate, false
    )
}
