/*
 * Renders the daily workbench summary: a heading, a lead banner, four metric tiles, a tab bar, and
 * then the one panel that matches activeTab. WorkbenchSummaryPanelContent holds only values and
 * callbacks given at construction. Every edit, save or tab switch leaves through a callback, and
 * the screen changes only when the caller builds it again with new values. The single
 * dailyPlanBusy flag is passed as busy to all four panels, and onOpenAnalytics is shared by the
 * review, tasks and habits panels. Content is an extension on ColumnScope, so it can only be
 * called from inside a Column.
 */
package com.example.todoapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every constructor value is a private val read during composition. Pairs such as taskDraft and
 * onTaskDraftChange follow a hoisted-state pattern: the panel shows the value and reports changes
 * without storing them itself.
 */
class WorkbenchSummaryPanelContent(
    private val activeTab: WorkbenchTab,
    private val onTabChange: (WorkbenchTab) -> Unit,
    private val dailyPlanTitle: String,
    private val dailyPlanPriorities: String,
    private val dailyPlanTargetMinutes: String,
    private val dailyPlanNotes: String,
    private val dailyPlanStatus: String,
    private val dailyPlanBusy: Boolean,
    private val editingPlan: Boolean,
    private val onEditingPlanChange: (Boolean) -> Unit,
    private val onDailyPlanTitleChange: (String) -> Unit,
    private val onDailyPlanPrioritiesChange: (String) -> Unit,
    private val onDailyPlanTargetMinutesChange: (String) -> Unit,
    private val onDailyPlanNotesChange: (String) -> Unit,
    private val onSaveDailyPlan: () -> Unit,
    private val onRefreshDailyPlan: () -> Unit,
    private val onTogglePlanPriority: (Int) -> Unit,
    private val onStartPlanItem: (String) -> Unit,
    private val reviewSummary: String,
    private val reviewMood: String,
    private val reviewEnergy: String,
    private val reviewTomorrow: String,
    private val onReviewSummaryChange: (String) -> Unit,
    private val onReviewMoodChange: (String) -> Unit,
    private val onReviewEnergyChange: (String) -> Unit,
    private val onReviewTomorrowChange: (String) -> Unit,
    private val onSaveReview: () -> Unit,
    private val onOpenAnalytics: () -> Unit,
    private val workbenchTasks: List<WorkbenchTask>,
    private val taskDraft: String,
    private val onTaskDraftChange: (String) -> Unit,
    private val onCreateTask: () -> Unit,
    private val onToggleTask: (WorkbenchTask) -> Unit,
    private val onTaskTiming: (WorkbenchTask) -> Unit,
    private val onDeleteTask: (WorkbenchTask) -> Unit,
    private val activeHabits: List<WorkbenchHabit>,
    private val workbenchStats: WorkbenchStats,
    private val habitDraft: String,
    private val onHabitDraftChange: (String) -> Unit,
    private val onCreateHabit: () -> Unit,
    private val onCheckinHabit: (WorkbenchHabit) -> Unit,
    private val onHabitTiming: (WorkbenchHabit) -> Unit,
    private val onDeleteHabit: (WorkbenchHabit) -> Unit,
    private val onStartLearning: () -> Unit,
    private val leadText: String,
) {
    @Composable
    fun ColumnScope.Content() {
        // The inner column pads the whole summary by 16dp and spaces each child 14dp apart,
        // whatever arrangement the caller's column uses.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                "今日工作台",
                color = Color(0xFF12304A),
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
            )
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFFF2FBF8),
                border = BorderStroke(1.dp, Color(0xFFCFE9D7)),
            ) {
                // The lead text sits inside a rounded, bordered surface that fills the width.
                WorkbenchSummaryLead(leadText)
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each tile takes weight 1f, so the two tiles in a row split the width equally
                // after the 8dp gap. Focus minutes gain an "m" suffix, so 45 shows as "45m".
                CompactMetric("今日专注", "${workbenchStats.focusMinutes}m", Modifier.weight(1f))
                // Shows done over total, so taskDone 3 and taskTotal 5 render "3/5". No division
                // happens, so a zero total is shown as it is.
                CompactMetric("待办完成", "${workbenchStats.taskDone}/${workbenchStats.taskTotal}", Modifier.weight(1f))
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                CompactMetric("打卡完成", "${workbenchStats.habitDone}/${workbenchStats.habitTotal}", Modifier.weight(1f))
                // Parses the raw plan text: "90" shows "90m", while text that is not an integer,
                // such as "abc" or "90.5", falls back to 180 and shows "180m". The plan text
                // itself is left unchanged.
                CompactMetric("目标分钟", "${dailyPlanTargetMinutes.toIntOrNull() ?: 180}m", Modifier.weight(1f))
            }
            Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFF3EEE8)) {
                // The tab bar reports a chosen tab through onTabChange, and activeTab changes only
                // when the caller passes a new value.
                WorkbenchTabBarContent(activeTab, onTabChange)
            }
            // Only the panel for the current tab is composed, so any remembered state inside a
            // panel is dropped when the tab switches away.
            when (activeTab) {
                // The editor receives both the editing flag and its setter, so the switch between
                // view and edit mode is also owned by the caller.
                WorkbenchTab.PLAN -> AndroidDailyPlanEditor(
                    title = dailyPlanTitle,
                    priorities = dailyPlanPriorities,
                    targetMinutes = dailyPlanTargetMinutes,
                    notes = dailyPlanNotes,
                    status = dailyPlanStatus,
                    busy = dailyPlanBusy,
                    editing = editingPlan,
                    onEditingChange = onEditingPlanChange,
                    onTitleChange = onDailyPlanTitleChange,
                    onPrioritiesChange = onDailyPlanPrioritiesChange,
                    onTargetMinutesChange = onDailyPlanTargetMinutesChange,
                    onNotesChange = onDailyPlanNotesChange,
                    onSave = onSaveDailyPlan,
                    onRefresh = onRefreshDailyPlan,
                    onTogglePriority = onTogglePlanPriority,
                    onStartPlanItem = onStartPlanItem,
                )
                WorkbenchTab.REVIEW -> AndroidReviewPanelContent(
                    summary = reviewSummary,
                    mood = reviewMood,
                    energy = reviewEnergy,
                    tomorrow = reviewTomorrow,
                    busy = dailyPlanBusy,
                    onSummaryChange = onReviewSummaryChange,
                    onMoodChange = onReviewMoodChange,
                    onEnergyChange = onReviewEnergyChange,
                    onTomorrowChange = onReviewTomorrowChange,
                    onSave = onSaveReview,
                    onViewReview = onOpenAnalytics,
                )
                WorkbenchTab.TASKS -> WorkbenchTasksPanelContent(
                    tasks = workbenchTasks,
                    draft = taskDraft,
                    busy = dailyPlanBusy,
                    onDraftChange = onTaskDraftChange,
                    onCreate = onCreateTask,
                    onToggle = onToggleTask,
                    onTiming = onTaskTiming,
                    onDelete = onDeleteTask,
                    onViewReview = onOpenAnalytics,
                )
                WorkbenchTab.HABITS -> AndroidHabitsPanel(
                    habits = activeHabits,
                    completedHabitIds = workbenchStats.completedHabitIds.toSet(),
                    habitDraft = habitDraft,
                    busy = dailyPlanBusy,
                    onHabitDraftChange = onHabitDraftChange,
                    onCreateHabit = onCreateHabit,
                    onCheckinHabit = onCheckinHabit,
                    onStartTimer = onHabitTiming,
                    onDeleteHabit = onDeleteHabit,
                    onOpenAnalytics = onOpenAnalytics,
                )
            }
            // The learning shortcut appears only on the plan tab when every line of the priorities
            // text is blank. For example, "\n  " splits into two blank lines and shows the button,
            // while "read\n" does not, because its first line has text.
            if (activeTab == WorkbenchTab.PLAN && dailyPlanPriorities.lines().all { it.isBlank() }) {
                Button(
                    onClick = onStartLearning,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("开始基础学习 60m")
                }
            }
        }
    }
}
