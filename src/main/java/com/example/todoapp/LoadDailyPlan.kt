/*
 * Fetches one day's plan through StudyTimerApi and copies its fields into Compose state holders as
 * text, marking the busy flag while the request runs and reporting the outcome through a status
 * message and an optional toast.
 */
package com.example.todoapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal suspend fun loadDailyPlan(
    token: String,
    date: LocalDate,
    showToast: Boolean,
    context: Context,
    dailyPlanBusy: MutableState<Boolean>,
    dailyPlanTitle: MutableState<String>,
    dailyPlanPriorities: MutableState<String>,
    dailyPlanTargetMinutes: MutableState<String>,
    dailyPlanNotes: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
) {
    dailyPlanBusy.value = true
    try {
        val response = StudyTimerApi.getDailyPlan(token, date.toString())
        val plan = response.plan
        dailyPlanTitle.value = plan?.title ?: ""
        // Priorities are joined one per line, and a missing plan or list becomes an empty string.
        dailyPlanPriorities.value = plan?.topPriorities?.joinToString("\n").orEmpty()
        // With no plan or no target, this falls back to 180 minutes, stored as "180".
        dailyPlanTargetMinutes.value = (plan?.targetFocusMinutes ?: 180).toString()
        dailyPlanNotes.value = plan?.notes.orEmpty()
        dailyPlanStatus.value = "每日计划已同步"
        if (showToast) {
            Toast.makeText(context, "每日计划已同步", Toast.LENGTH_SHORT).show()
        }
    } catch (error: Exception) {
        // On failure only the status changes, so the other fields keep their previous values.
        dailyPlanStatus.value = "每日计划读取失败：${error.localizedMessage ?: "网络异常"}"
    } finally {
        dailyPlanBusy.value = false
    }
}
