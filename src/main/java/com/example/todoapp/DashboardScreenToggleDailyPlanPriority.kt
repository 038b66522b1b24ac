package com.example.todoapp

import androidx.compose.material3.SnackbarHostState

/**
 * Saves the daily plan with nextLines as its priorities, then refreshes the stats, keeping
 * dailyPlanBusy set for the whole run.
 */
internal suspend fun dashboardScreenToggleDailyPlanPriority(
    token: String,
    viewModel: TodoViewModel,
    nextLines: List<String>,
    targetMinutes: Int,
    snackbarHostState: SnackbarHostState,
    items: List<PlanChecklistItem>,
    index: Int,
    dailyPlanBusy: androidx.compose.runtime.MutableState<Boolean>,
    dailyPlanTitle: androidx.compose.runtime.MutableState<String>,
    dailyPlanNotes: androidx.compose.runtime.MutableState<String>,
    workbenchStats: androidx.compose.runtime.MutableState<WorkbenchStats?>,
) {
    dailyPlanBusy.value = true
    try {
        val date = viewModel.selectedDate.toString()
        StudyTimerApi.saveDailyPlan(
            token = token,
            planDate = date,
            title = dailyPlanTitle.value.trim(),
            priorities = nextLines,
            targetMinutes = targetMinutes,
            notes = dailyPlanNotes.value.trim(),
        )
        val resp = StudyTimerApi.getWorkbenchStats(token, viewModel.selectedDate.toString())
        // Keep the current stats when the response carries none
        workbenchStats.value = resp.stats ?: workbenchStats.value
        // index must be valid for items; otherwise the exception falls to the catch below after
        // the plan was already saved.
        val msg = if (items[index].done) "计划项已完成" else "计划项已撤回"
        snackbarHostState.showSnackbar(msg)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("更新计划项失败：${e.localizedMessage ?: "网络异常"}")
    } finally {
        // Cleared in finally so a failure or cancellation never leaves the plan busy.
        dailyPlanBusy.value = false
    }
}
