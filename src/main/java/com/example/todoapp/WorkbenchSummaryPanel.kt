/*
 * Builds the workbench card. It computes one lead sentence from the date and figures, then passes
 * that sentence and every value and callback it receives to WorkbenchSummaryPanelContent, whose
 * Content draws inside the card. The panel owns no state: the drafts, review fields, plan fields,
 * tab and busy flag are all passed in, and each change goes out through its callback. Three small
 * helpers below draw a lead line, a labelled figure tile and a tab label.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The workbench section. Every value comes from the dashboard and every edit goes back to it.
 */
@Composable
fun WorkbenchSummaryPanel(
    isToday: Boolean,
    pendingLogs: List<TodoEntity>,
    historyLogs: List<TodoEntity>,
    dashboardStats: DashboardStats,
    workbenchStats: WorkbenchStats,
    tasks: List<WorkbenchTask>,
    habits: List<WorkbenchHabit>,
    selectedTab: WorkbenchTab,
    dailyPlanEditing: Boolean,
    taskDraft: String,
    habitDraft: String,
    reviewSummary: String,
    reviewMood: String,
    reviewEnergy: String,
    reviewTomorrow: String,
    dailyPlanTitle: String,
    dailyPlanPriorities: String,
    dailyPlanTargetMinutes: String,
    dailyPlanNotes: String,
    status: String,
    isBusy: Boolean,
    onTabChange: (WorkbenchTab) -> Unit,
    onDailyPlanEditingChange: (Boolean) -> Unit,
    onDailyPlanTitleChange: (String) -> Unit,
    onDailyPlanPrioritiesChange: (String) -> Unit,
    onDailyPlanTargetMinutesChange: (String) -> Unit,
    onDailyPlanNotesChange: (String) -> Unit,
    onTaskDraftChange: (String) -> Unit,
    onHabitDraftChange: (String) -> Unit,
    onReviewSummaryChange: (String) -> Unit,
    onReviewMoodChange: (String) -> Unit,
    onReviewEnergyChange: (String) -> Unit,
    onReviewTomorrowChange: (String) -> Unit,
    onSaveDailyPlan: () -> Unit,
    onRefreshWorkbench: () -> Unit,
    onToggleDailyPlanPriority: (Int) -> Unit,
    onCreateTask: () -> Unit,
    onToggleTask: (WorkbenchTask) -> Unit,
    onUseTaskInTimer: (WorkbenchTask) -> Unit,
    onRequestDeleteTask: (WorkbenchTask) -> Unit,
    onCreateHabit: () -> Unit,
    onCheckInHabit: (WorkbenchHabit) -> Unit,
    onUseHabitInTimer: (WorkbenchHabit) -> Unit,
    onRequestDeleteHabit: (WorkbenchHabit) -> Unit,
    onSaveReview: () -> Unit,
    onStartFixedTimer: () -> Unit,
    onStartTimerFromSuggestion: (String) -> Unit,
    onOpenSleepSection: () -> Unit
) {
    // isToday picks the lead. For today it shows the workbench focus minutes and the pending
    // count; for a past date it shows the history count and the study minutes from dashboardStats,
    // truncated, so 5430 s reads as 90. pendingLogs, historyLogs and dashboardStats are used only
    // here.
    val leadText = if (isToday) {
        "今天已专注 ${workbenchStats.focusMinutes} 分钟，还有 ${pendingLogs.size} 项待执行。"
    } else {
        "往日回看：记录 ${historyLogs.size} 项，学习 ${dashboardStats.studySec / 60} 分钟。"
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Many parameters are renamed on the way in. status and isBusy become dailyPlanStatus and
        // dailyPlanBusy, and dailyPlanEditing becomes editingPlan. onRefreshWorkbench becomes
        // onRefreshDailyPlan, onStartTimerFromSuggestion becomes onStartPlanItem,
        // onStartFixedTimer becomes onStartLearning and onOpenSleepSection becomes
        // onOpenAnalytics. habits becomes activeHabits, and the timer and delete handlers for
        // tasks and habits become onTaskTiming, onHabitTiming, onDeleteTask and onDeleteHabit.
        // Trace a callback by its inner name.
        with(
            WorkbenchSummaryPanelContent(
                activeTab = selectedTab,
                onTabChange = onTabChange,
                dailyPlanTitle = dailyPlanTitle,
                dailyPlanPriorities = dailyPlanPriorities,
                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                dailyPlanNotes = dailyPlanNotes,
                dailyPlanStatus = status,
                dailyPlanBusy = isBusy,
                editingPlan = dailyPlanEditing,
                onEditingPlanChange = onDailyPlanEditingChange,
                onDailyPlanTitleChange = onDailyPlanTitleChange,
                onDailyPlanPrioritiesChange = onDailyPlanPrioritiesChange,
                onDailyPlanTargetMinutesChange = onDailyPlanTargetMinutesChange,
                onDailyPlanNotesChange = onDailyPlanNotesChange,
                onSaveDailyPlan = onSaveDailyPlan,
                onRefreshDailyPlan = onRefreshWorkbench,
                onTogglePlanPriority = onToggleDailyPlanPriority,
                onStartPlanItem = onStartTimerFromSuggestion,
                reviewSummary = reviewSummary,
                reviewMood = reviewMood,
                reviewEnergy = reviewEnergy,
                reviewTomorrow = reviewTomorrow,
                onReviewSummaryChange = onReviewSummaryChange,
                onReviewMoodChange = onReviewMoodChange,
                onReviewEnergyChange = onReviewEnergyChange,
                onReviewTomorrowChange = onReviewTomorrowChange,
                onSaveReview = onSaveReview,
                onOpenAnalytics = onOpenSleepSection,
                workbenchTasks = tasks,
                taskDraft = taskDraft,
                onTaskDraftChange = onTaskDraftChange,
                onCreateTask = onCreateTask,
                onToggleTask = onToggleTask,
                onTaskTiming = onUseTaskInTimer,
                onDeleteTask = onRequestDeleteTask,
                activeHabits = habits,
                workbenchStats = workbenchStats,
                habitDraft = habitDraft,
                onHabitDraftChange = onHabitDraftChange,
                onCreateHabit = onCreateHabit,
                onCheckinHabit = onCheckInHabit,
                onHabitTiming = onUseHabitInTimer,
                onDeleteHabit = onRequestDeleteHabit,
                onStartLearning = onStartFixedTimer,
                leadText = leadText,
            )
        ) { Content() }
    }
}

@Composable
fun WorkbenchSummaryLead(leadText: String) {
    // Shows the given sentence as it is, in padded, smaller text, and does no formatting of its
    // own.
    Text(leadText, modifier = Modifier.padding(12.dp), color = Color(0xFF1E6B4F), fontSize = 13.sp)
}

// A small tile: the figure under its label.
@Composable
fun CompactMetric(label: String, value: String, modifier: Modifier = Modifier) {
    // The caller's modifier goes on the outer Surface, so width weights or sizes from a Row apply
    // to the whole tile, while the inner padding stays fixed.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = Color(0xFFF8FAFD),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            Text(label, color = Color.Gray, fontSize = 12.sp)
            // The value is drawn larger and bold beneath the grey label, so pass it already
            // formatted, units included.
            Text(value, color = Color(0xFF12304A), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun WorkbenchTabLabel(tab: WorkbenchTab) {
    // The text is the tab's own label property, so the visible name is set by the WorkbenchTab
    // value, not here.
    Text(tab.label, fontWeight = FontWeight.Bold)
}
