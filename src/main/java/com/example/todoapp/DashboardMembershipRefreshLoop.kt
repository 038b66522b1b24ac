/*
 * Keeps the dashboard's membership and cloud data fresh for as long as the calling coroutine
 * lives. It does one membership refresh and one workbench load up front, then re-syncs all cloud
 * data once right away and again every 10 seconds, each time only while SessionManager reports an
 * active membership. All UI state arrives as MutableState holders that the called helpers write
 * into, and loadWorkbenchData is called with showFeedback set to false.
 */
package com.example.todoapp

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun dashboardMembershipRefreshLoop(
    scope: CoroutineScope,
    context: Context,
    membershipBusy: MutableState<Boolean>,
    user: MutableState<StudyTimerUser?>,
    membership: MutableState<StudyTimerMembership?>,
    memberStatusText: MutableState<String>,
    viewModel: TodoViewModel,
    workbenchStatus: MutableState<String>,
    dailyPlanStatus: MutableState<String>,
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
    // Runs before the membership check below, which reads SessionManager.currentMembership rather
    // than the membership state passed in here.
    refreshMembership(scope, context, membershipBusy, user, membership, memberStatusText, false)
    loadWorkbenchData(viewModel,
        scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState, workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow,
        showFeedback = false
    )
    // A null membership and an inactive one both skip the refresh, because the safe call yields
    // null and null == true is false.
    if (SessionManager.currentMembership?.active == true) {
        refreshAllCloudData(viewModel,
            scope,
            workbenchStatus,
            dailyPlanStatus,
            context,
            dailyPlanBusy,
            dailyPlanTitle,
            dailyPlanPriorities,
            dailyPlanTargetMinutes,
            dailyPlanNotes,
            snackbarHostState,
            workbenchBusy,
            workbenchTasks,
            workbenchHabits,
            workbenchStats,
            reviewSummary,
            reviewMood,
            reviewEnergy,
            reviewTomorrow,
            false
        )
    }
    // 首轮立即刷新一次，之后每 10 秒轮询。
    delay(10_000L)
    // There is no exit condition: the loop stops only when the coroutine is cancelled, which delay
    // notices, or when a called helper throws.
    while (true) {
        // 仅在当前会员有效时刷新云端数据。
        if (SessionManager.currentMembership?.active == true) {
            refreshAllCloudData(viewModel,
                scope,
                workbenchStatus,
                dailyPlanStatus,
                context,
                dailyPlanBusy,
                dailyPlanTitle,
                dailyPlanPriorities,
                dailyPlanTargetMinutes,
                dailyPlanNotes,
                snackbarHostState,
                workbenchBusy,
                workbenchTasks,
                workbenchHabits,
                workbenchStats,
                reviewSummary,
                reviewMood,
                reviewEnergy,
                reviewTomorrow,
                false
            )
        }
        // The wait follows each pass, so passes start 10 seconds plus however long the refresh
        // call takes to return apart.
        delay(10_000L)
    }
}
