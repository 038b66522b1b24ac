package com.example.todoapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.time.LocalDate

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
    workbenchBusy.value = true
    dailyPlanBusy.value = true
    try {
        val dateKey = date.toString()
        // All five requests run one after another and all must succeed before any state is
        // written, so one failure leaves every field with its previous value.
        val planResponse = StudyTimerApi.getDailyPlan(token = token, dateKey = dateKey)
        val tasksResponse = StudyTimerApi.getTasks(token = token, dateKey = dateKey)
        val habitsResponse = StudyTimerApi.getHabits(token = token)
        val reviewResponse = StudyTimerApi.getReview(token = token, dateKey = dateKey)
        val statsResponse = StudyTimerApi.getWorkbenchStats(token = token, dateKey = dateKey)
        dailyPlanTitle.value = planResponse.plan?.title ?: ""
        dailyPlanPriorities.value = planResponse.plan?.topPriorities.orEmpty().joinToString("\n")
        // With no saved plan, the target field shows 180 minutes.
        dailyPlanTargetMinutes.value = (planResponse.plan?.targetFocusMinutes ?: 180).toString()
        dailyPlanNotes.value = planResponse.plan?.notes.orEmpty()
        dailyPlanStatus.value = "每日计划已同步"
        workbenchTasks.value = tasksResponse.tasks
        workbenchHabits.value = habitsResponse.habits
        // A missing stats record becomes empty stats for the same date key.
        workbenchStats.value = statsResponse.stats ?: WorkbenchStats(dateKey)
        reviewSummary.value = reviewResponse.review?.summary.orEmpty()
        reviewMood.value = reviewResponse.review?.mood.orEmpty()
        reviewEnergy.value = reviewResponse.review?.energyLevel?.toString().orEmpty()
        reviewTomorrow.value = reviewResponse.review?.tomorrowPriority.orEmpty()
        workbenchStatus.value = "工作台已同步"
    } catch (error: Exception) {
        workbenchStatus.value = "工作台同步失败：${error.localizedMessage ?: "网络异常"}"
        // showSnackbar suspends until the snackbar is dismissed, so both busy flags stay true
        // until then.
        if (showToast) snackbarHostState.showSnackbar(workbenchStatus.value)
    } finally {
        // Runs on success, failure and cancellation, so the busy flags are never left set.
        dailyPlanBusy.value = false
        workbenchBusy.value = false
    }
}
