/*
 * Loads one day's plan, tasks, habits, review and stats from StudyTimerApi and writes them into
 * Compose state holders the screen reads. The public function reads the session token and launches
 * the suspend overload in the caller's scope. The overload raises both busy flags, makes five
 * requests one after another, then fills every field. On failure it sets an error status and can
 * show a snackbar. Both busy flags are lowered when it ends, on success or failure.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launching form: takes the token from SessionManager and loads the workbench of the date in the
 * scope. Without a token there is nothing to load.
 */
fun loadWorkbenchData(
    viewModel: TodoViewModel,
    scope: CoroutineScope,
    status: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    context: Context?,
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
    date: LocalDate = viewModel.selectedDate,
    showFeedback: Boolean = false,
) {
    // With no token it returns before launching, so busy flags, fields and status keep their old
    // values.
    val token = SessionManager.accessToken ?: return
    scope.launch {
        // Arguments are positional: showFeedback becomes showToast, and status is passed last as
        // workbenchStatus.
        loadWorkbenchData(
            date, token, showFeedback, snackbarHostState, workbenchBusy, dailyPlanBusy, dailyPlanTitle,
            dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, dailyPlanStatus, workbenchTasks,
            workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow, status
        )
    }
}

private suspend fun loadWorkbenchData(
    date: LocalDate,
    token: String,
    showToast: Boolean,
    snackbarHostState: SnackbarHostState,
    workbenchBusy: MutableState<Boolean>,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
    workbenchTasks: MutableState<List<WorkbenchTask>>,
    workbenchHabits: MutableState<List<WorkbenchHabit>>,
    workbenchStats: MutableState<WorkbenchStats>,
    reviewSummary: MutableState<String>,
    reviewMood: MutableState<String>,
    reviewEnergy: MutableState<String>,
    reviewTomorrow: MutableState<String>,
    workbenchStatus: MutableState<String>,
) {
    // Both flags go up before the first request, and the finally block lowers them whatever path
    // the call takes.
    workbenchBusy.value = true
    dailyPlanBusy.value = true
    try {
        val dateKey = date.toString()
        // All five requests finish before any state is written, so a failure in any of them leaves
        // every field untouched rather than half-updated.
        val planResponse = StudyTimerApi.getDailyPlan(token = token, date = dateKey)
        val tasksResponse = StudyTimerApi.getTasks(token = token, date = dateKey)
        val habitsResponse = StudyTimerApi.getHabits(token = token)
        val reviewResponse = StudyTimerApi.getReview(token = token, date = dateKey)
        val statsResponse = StudyTimerApi.getWorkbenchStats(token = token, date = dateKey)
        dailyPlanTitle.value = planResponse.plan?.title ?: ""
        // Priorities become one line each, e.g. ["Read", "Run"] gives "Read\nRun"; a missing plan
        // gives "".
        dailyPlanPriorities.value = planResponse.plan?.topPriorities.orEmpty().joinToString("\n")
        // With no plan or no target the field shows "180".
        dailyPlanTargetMinutes.value = (planResponse.plan?.targetFocusMinutes ?: 180).toString()
        dailyPlanNotes.value = planResponse.plan?.notes.orEmpty()
        dailyPlanStatus.value = "每日计划已同步"
        workbenchTasks.value = tasksResponse.tasks
        workbenchHabits.value = habitsResponse.habits
        // Missing stats are replaced by a WorkbenchStats built from the date key alone.
        workbenchStats.value = statsResponse.stats ?: WorkbenchStats(dateKey)
        reviewSummary.value = reviewResponse.review?.summary.orEmpty()
        reviewMood.value = reviewResponse.review?.mood.orEmpty()
        // A null energy level becomes "" instead of the text "null".
        reviewEnergy.value = reviewResponse.review?.energyLevel?.toString().orEmpty()
        reviewTomorrow.value = reviewResponse.review?.tomorrowPriority.orEmpty()
        workbenchStatus.value = "工作台已同步"
    } catch (error: Exception) {
        // When the exception has no localized message, a fixed fallback text is appended instead.
        workbenchStatus.value = "工作台同步失败：${error.localizedMessage ?: "网络异常"}"
        // showSnackbar suspends until the snackbar is dismissed, so the busy flags stay raised
        // while it is shown.
        if (showToast) snackbarHostState.showSnackbar(workbenchStatus.value)
    } finally {
        dailyPlanBusy.value = false
        workbenchBusy.value = false
    }
}
