/*
 * Renders the dashboard body as one vertically scrolling column whose content depends on the value
 * in activeSection: an overview of pending and history logs, a workbench of daily plan, tasks,
 * habits and review, a timer entry area, or statistics and logs. The class receives plain values,
 * which stay fixed for the life of an instance, and many MutableState holders that it shares with
 * its creator. Because the composable invoke reads those holders, it recomposes when they change.
 * Workbench edits write straight into the holders, while actions such as saving or refreshing are
 * handed to separate functions along with the holders they must update. Sections change only when
 * activeSection.value is written, which several callbacks do after preparing a timer preset.
 */
package com.example.todoapp

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * The non-state parameters are captured once, so a caller that needs new lists, stats or a
 * different isToday must build a new instance. The MutableState parameters are shared references,
 * so a write made here, or by a helper function they are forwarded to, is seen by the caller and
 * by every other reader of the same holder. context, scope and snackbarHostState are not used
 * directly here. They are only forwarded to the helper functions called from the workbench action
 * lambdas.
 */
class DashboardScreenContent(
    private val isToday: Boolean,
    private val viewModel: TodoViewModel,
    private val pendingLogs: List<TodoEntity>,
    private val historyLogs: List<TodoEntity>,
    private val dashboardStats: DashboardStats,
    private val onNavigateToFocus: (TodoSession) -> Unit,
    private val context: Context,
    private val scope: CoroutineScope,
    private val sleepNights: List<SleepNightSummary>,
    private val activeSection: MutableState<DashboardSection>,
    private val workbenchStats: MutableState<WorkbenchStats>,
    private val workbenchTasks: MutableState<List<WorkbenchTask>>,
    private val workbenchHabits: MutableState<List<WorkbenchHabit>>,
    private val workbenchTab: MutableState<WorkbenchTab>,
    private val dailyPlanEditing: MutableState<Boolean>,
    private val taskDraft: MutableState<String>,
    private val habitDraft: MutableState<String>,
    private val reviewSummary: MutableState<String>,
    private val reviewMood: MutableState<String>,
    private val reviewEnergy: MutableState<String>,
    private val reviewTomorrow: MutableState<String>,
    private val dailyPlanTitle: MutableState<String>,
    private val dailyPlanPriorities: MutableState<String>,
    private val dailyPlanTargetMinutes: MutableState<String>,
    private val dailyPlanNotes: MutableState<String>,
    private val workbenchStatus: MutableState<String>,
    private val dailyPlanStatus: MutableState<String>,
    private val dailyPlanBusy: MutableState<Boolean>,
    private val workbenchBusy: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val taskPendingDelete: MutableState<WorkbenchTask?>,
    private val habitPendingDelete: MutableState<WorkbenchHabit?>,
    private val membership: MutableState<StudyTimerMembership?>,
    private val showUserMenuDialog: MutableState<Boolean>,
    private val showMembershipReminderDialog: MutableState<Boolean>,
    private val showMemberCenterDialog: MutableState<Boolean>,
    private val showManualEntryDialog: MutableState<Boolean>,
    private val showStatsAndLogs: MutableState<Boolean>
) {
    // As an operator invoke, an instance is called like a composable function with the padding to
    // respect. Only the holders whose value is read during this call cause it to recompose when
    // they change: activeSection, plus whichever holders the chosen branch reads.
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Modifiers apply in order, so the given paddingValues and then a further 16.dp inset sit
        // outside the scroll container, and the content scrolls inside the inset rather than the
        // inset scrolling away. rememberScrollState keeps the scroll offset across recompositions.
        // spacedBy places 16.dp between every pair of children, including the banner and the
        // trailing spacer.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The banner appears only for a date other than today, and never in analytics. For
            // example, isToday=false with any section other than ANALYTICS shows it, isToday=false
            // with ANALYTICS hides it, and isToday=true never shows it.
            if (!isToday && activeSection.value != DashboardSection.ANALYTICS) {
                DateModeBanner()
            }

            // Reading activeSection.value here subscribes this composition to it. Any callback
            // below that assigns a new section therefore replaces the whole branch on the next
            // recomposition, while the banner check above is re-evaluated with the new section.
            when (activeSection.value) {
                // The overview places the summary for the selected date above the list of pending
                // logs.
                DashboardSection.OVERVIEW -> {
                    // The date comes from the view model's selectedDate, while the lists and stats
                    // are the ones captured by this instance.
                    OverviewSummaryPanel(
                        selectedDate = viewModel.selectedDate,
                        pendingLogs = pendingLogs,
                        historyLogs = historyLogs,
                        dashboardStats = dashboardStats
                    )
                    PendingListPanel(
                        pendingLogs = pendingLogs,
                        onPendingTaskStart = { log ->
                            viewModel.startPendingTask(log.toSession(), onNavigateToFocus)
                        },
                        onPendingTaskComplete = { log -> viewModel.completePendingTask(log.toSession()) },
                        onPendingTaskDelay = { log -> viewModel.delayTask(log.toSession(), 10L) },
                        onPendingTaskDelete = { log -> viewModel.deleteLog(log.id) }
                    )
                }

                // Each workbench action lambda forwards the relevant MutableState holders, along
                // with context, scope, viewModel and snackbarHostState, to a separate function
                // such as saveDailyPlan or loadWorkbenchData, which can write results back into
                // them. Refresh passes showFeedback = true. Saving a review also receives
                // membership and the three dialog flags. Because the holders are shared, anything
                // those functions write reaches this panel through recomposition.
                DashboardSection.WORKBENCH -> {
                    // Every holder is read here and passed down as a plain value. Each on...Change
                    // lambda writes its holder directly, so the next recomposition passes the new
                    // value back down. status uses workbenchStatus unless it is blank: with "" or
                    // "  " there and "Saved" in dailyPlanStatus, the panel gets "Saved". isBusy is
                    // true if either flag is true. Delete requests only store the item in
                    // taskPendingDelete or habitPendingDelete. Timer lambdas call
                    // prepareTimerPreset before setting activeSection to TIMER, passing the task
                    // title or habit name where one exists.
                    WorkbenchSummaryPanel(
                        isToday = isToday,
                        pendingLogs = pendingLogs,
                        historyLogs = historyLogs,
                        dashboardStats = dashboardStats,
                        workbenchStats = workbenchStats.value,
                        tasks = workbenchTasks.value,
                        habits = workbenchHabits.value,
                        selectedTab = workbenchTab.value,
                        dailyPlanEditing = dailyPlanEditing.value,
                        taskDraft = taskDraft.value,
                        habitDraft = habitDraft.value,
                        reviewSummary = reviewSummary.value,
                        reviewMood = reviewMood.value,
                        reviewEnergy = reviewEnergy.value,
                        reviewTomorrow = reviewTomorrow.value,
                        dailyPlanTitle = dailyPlanTitle.value,
                        dailyPlanPriorities = dailyPlanPriorities.value,
                        dailyPlanTargetMinutes = dailyPlanTargetMinutes.value,
                        dailyPlanNotes = dailyPlanNotes.value,
                        status = if (workbenchStatus.value.isNotBlank()) workbenchStatus.value else dailyPlanStatus.value,
                        isBusy = dailyPlanBusy.value || workbenchBusy.value,
                        onTabChange = { workbenchTab.value = it },
                        onDailyPlanEditingChange = { dailyPlanEditing.value = it },
                        onDailyPlanTitleChange = { dailyPlanTitle.value = it },
                        onDailyPlanPrioritiesChange = { dailyPlanPriorities.value = it },
                        onDailyPlanTargetMinutesChange = { dailyPlanTargetMinutes.value = it },
                        onDailyPlanNotesChange = { dailyPlanNotes.value = it },
                        onTaskDraftChange = { taskDraft.value = it },
                        onHabitDraftChange = { habitDraft.value = it },
                        onReviewSummaryChange = { reviewSummary.value = it },
                        onReviewMoodChange = { reviewMood.value = it },
                        onReviewEnergyChange = { reviewEnergy.value = it },
                        onReviewTomorrowChange = { reviewTomorrow.value = it },
                        onSaveDailyPlan = {
                            saveDailyPlan(
                                context = context,
                                scope = scope,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanPriorities = dailyPlanPriorities,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanNotes = dailyPlanNotes,
                                dailyPlanStatus = dailyPlanStatus,
                                dailyPlanEditing = dailyPlanEditing
                            )
                        },
                        onRefreshWorkbench = {
                            loadWorkbenchData(
                                viewModel = viewModel,
                                scope = scope,
                                status = workbenchStatus,
                                dailyPlanStatus = dailyPlanStatus,
                                context = context,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanNotes = dailyPlanNotes,
                                snackbarHostState = snackbarHostState,
                                workbenchBusy = workbenchBusy,
                                workbenchTasks = workbenchTasks,
                                workbenchHabits = workbenchHabits,
                                workbenchStats = workbenchStats,
                                reviewSummary = reviewSummary,
                                reviewMood = reviewMood,
                                reviewEnergy = reviewEnergy,
                                reviewTomorrow = reviewTomorrow,
                                showFeedback = true
                            )
                        },
                        onToggleDailyPlanPriority = { index ->
                            toggleDailyPlanPriority(
                                index = index,
                                context = context,
                                scope = scope,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanNotes = dailyPlanNotes,
                                workbenchStats = workbenchStats
                            )
                        },
                        onCreateTask = {
                            createWorkbenchTask(
                                context = context,
                                scope = scope,
                                taskDraft = taskDraft,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                workbenchBusy = workbenchBusy,
                                workbenchStatus = workbenchStatus,
                                dailyPlanStatus = dailyPlanStatus,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanNotes = dailyPlanNotes,
                                workbenchTasks = workbenchTasks,
                                workbenchHabits = workbenchHabits,
                                workbenchStats = workbenchStats,
                                reviewSummary = reviewSummary,
                                reviewMood = reviewMood,
                                reviewEnergy = reviewEnergy,
                                reviewTomorrow = reviewTomorrow
                            )
                        },
                        onToggleTask = { task ->
                            toggleWorkbenchTask(
                                scope = scope,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                workbenchBusy = workbenchBusy,
                                workbenchStatus = workbenchStatus,
                                dailyPlanStatus = dailyPlanStatus,
                                context = context,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanNotes = dailyPlanNotes,
                                workbenchTasks = workbenchTasks,
                                workbenchHabits = workbenchHabits,
                                workbenchStats = workbenchStats,
                                reviewSummary = reviewSummary,
                                reviewMood = reviewMood,
                                reviewEnergy = reviewEnergy,
                                reviewTomorrow = reviewTomorrow,
                                task = task
                            )
                        },
                        onUseTaskInTimer = { task ->
                            viewModel.prepareTimerPreset("固定", task.title)
                            activeSection.value = DashboardSection.TIMER
                        },
                        onRequestDeleteTask = { task -> taskPendingDelete.value = task },
                        onCreateHabit = {
                            createWorkbenchHabit(
                                context = context,
                                scope = scope,
                                habitDraft = habitDraft,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                workbenchBusy = workbenchBusy,
                                workbenchStatus = workbenchStatus,
                                dailyPlanStatus = dailyPlanStatus,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanNotes = dailyPlanNotes,
                                workbenchTasks = workbenchTasks,
                                workbenchHabits = workbenchHabits,
                                workbenchStats = workbenchStats,
                                reviewSummary = reviewSummary,
                                reviewMood = reviewMood,
                                reviewEnergy = reviewEnergy,
                                reviewTomorrow = reviewTomorrow
                            )
                        },
                        onCheckInHabit = { habit ->
                            checkinWorkbenchHabit(
                                scope = scope,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                workbenchBusy = workbenchBusy,
                                workbenchStatus = workbenchStatus,
                                dailyPlanStatus = dailyPlanStatus,
                                context = context,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanNotes = dailyPlanNotes,
                                workbenchTasks = workbenchTasks,
                                workbenchHabits = workbenchHabits,
                                workbenchStats = workbenchStats,
                                reviewSummary = reviewSummary,
                                reviewMood = reviewMood,
                                reviewEnergy = reviewEnergy,
                                reviewTomorrow = reviewTomorrow,
                                habit = habit
                            )
                        },
                        onUseHabitInTimer = { habit ->
                            viewModel.prepareTimerPreset("固定", habit.name)
                            activeSection.value = DashboardSection.TIMER
                        },
                        onRequestDeleteHabit = { habit -> habitPendingDelete.value = habit },
                        onSaveReview = {
                            saveWorkbenchReview(
                                scope = scope,
                                reviewEnergy = reviewEnergy,
                                viewModel = viewModel,
                                snackbarHostState = snackbarHostState,
                                workbenchBusy = workbenchBusy,
                                reviewSummary = reviewSummary,
                                reviewMood = reviewMood,
                                reviewTomorrow = reviewTomorrow,
                                workbenchStatus = workbenchStatus,
                                dailyPlanStatus = dailyPlanStatus,
                                context = context,
                                dailyPlanBusy = dailyPlanBusy,
                                dailyPlanTitle = dailyPlanTitle,
                                dailyPlanPriorities = dailyPlanPriorities,
                                dailyPlanTargetMinutes = dailyPlanTargetMinutes,
                                dailyPlanNotes = dailyPlanNotes,
                                workbenchTasks = workbenchTasks,
                                workbenchHabits = workbenchHabits,
                                workbenchStats = workbenchStats,
                                membership = membership,
                                showUserMenuDialog = showUserMenuDialog,
                                showMembershipReminderDialog = showMembershipReminderDialog,
                                showMemberCenterDialog = showMemberCenterDialog
                            )
                        },
                        onStartFixedTimer = {
                            viewModel.prepareTimerPreset("学习")
                            activeSection.value = DashboardSection.TIMER
                        },
                        onStartTimerFromSuggestion = { title ->
                            viewModel.prepareTimerPreset("学习", title)
                            activeSection.value = DashboardSection.TIMER
                        },
                        onOpenSleepSection = { activeSection.value = DashboardSection.ANALYTICS }
                    )
                }

                // What the timer section shows depends only on isToday, not on any of the
                // workbench state.
                DashboardSection.TIMER -> {
                    // For today, the planner card's plain start action only raises
                    // showManualEntryDialog, while starting with data goes straight to
                    // onNavigateToFocus.
                    if (isToday) {
                        PlannerCard(
                            viewModel = viewModel,
                            onStartTimer = { showManualEntryDialog.value = true },
                            onStartWithData = onNavigateToFocus
                        )
                    } else {
                        // For any other date, a card with a fixed container color wraps the manual
                        // entry content in place of the planner.
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3CD))
                        ) {
                            // This receives the same showManualEntryDialog holder that the today
                            // path raises, so any write it makes there is shared with the caller.
                            DashboardScreenManualEntryContent(
                                showManualEntryDialog = showManualEntryDialog
                            )
                        }
                    }
                }

                // Analytics shows the dashboard stats, the workbench stats held in state, sleep
                // nights and history logs. It is the only section for which the date banner is
                // skipped.
                DashboardSection.ANALYTICS -> {
                    // The toggle reads the stored flag and writes its negation, so successive
                    // calls alternate false, true, false. Deleting a log goes to the view model by
                    // id, the same call the overview's pending list uses.
                    StatsAndLogsPanel(
                        showStatsAndLogs = showStatsAndLogs.value,
                        onToggleStatsAndLogs = { showStatsAndLogs.value = !showStatsAndLogs.value },
                        dashboardStats = dashboardStats,
                        workbenchStats = workbenchStats.value,
                        sleepNights = sleepNights,
                        historyLogs = historyLogs,
                        onDeleteLog = { id -> viewModel.deleteLog(id) }
                    )
                }
            }

            // The 32.dp spacer comes after the section content and, together with the 16.dp gap
            // from spacedBy, leaves empty room at the bottom of the scroll area.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
