package com.example.todoapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * The main screen: a top bar with the account, the date and the sync status, the four sections,
 * and every dialog they open. It holds all state the sections and the workbench actions share.
 */
@Composable
fun DashboardScreen(
    onStartSession: (TodoSession) -> Unit,
    onLogout: () -> Unit,
    viewModel: TodoViewModel = viewModel()
) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    val activeSection = remember { mutableStateOf(DashboardSection.OVERVIEW) }
    val workbenchStats = remember { mutableStateOf(WorkbenchStats()) }
    val workbenchTasks = remember { mutableStateOf(emptyList<WorkbenchTask>()) }
    val workbenchHabits = remember { mutableStateOf(emptyList<WorkbenchHabit>()) }
    val workbenchTab = remember { mutableStateOf(WorkbenchTab.PLAN) }
    val dailyPlanEditing = remember { mutableStateOf(false) }
    val taskDraft = remember { mutableStateOf("") }
    val habitDraft = remember { mutableStateOf("") }
    val reviewSummary = remember { mutableStateOf("") }
    val reviewMood = remember { mutableStateOf("") }
    val reviewEnergy = remember { mutableStateOf("") }
    val reviewTomorrow = remember { mutableStateOf("") }
    val dailyPlanTitle = remember { mutableStateOf("") }
    val dailyPlanPriorities = remember { mutableStateOf("") }
    val dailyPlanTargetMinutes = remember { mutableStateOf("180") }
    val dailyPlanNotes = remember { mutableStateOf("") }
    val workbenchStatus = remember { mutableStateOf("") }
    val dailyPlanStatus = remember { mutableStateOf("") }
    val dailyPlanBusy = remember { mutableStateOf(false) }
    val workbenchBusy = remember { mutableStateOf(false) }
    val taskPendingDelete = remember { mutableStateOf<WorkbenchTask?>(null) }
    val habitPendingDelete = remember { mutableStateOf<WorkbenchHabit?>(null) }
    val user = remember { mutableStateOf(SessionManager.currentUser) }
    val membership = remember { mutableStateOf(SessionManager.currentMembership) }
    val membershipBusy = remember { mutableStateOf(false) }
    val memberStatusText = remember { mutableStateOf("") }
    val showUserMenuDialog = remember { mutableStateOf(false) }
    val showAboutDialog = remember { mutableStateOf(false) }
    val showMembershipReminderDialog = remember { mutableStateOf(false) }
    val showMemberCenterDialog = remember { mutableStateOf(false) }
    val showManualEntryDialog = remember { mutableStateOf(false) }
    val showStatsAndLogs = remember { mutableStateOf(true) }
    val appUpdateChecking = remember { mutableStateOf(false) }
    val appUpdateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val showAppUpdateDialog = remember { mutableStateOf(false) }
    val appUpdateDownloading = remember { mutableStateOf(false) }
    val appUpdateProgress = remember { mutableStateOf(0) }

    val logs by viewModel.selectedDateLogsFlow.collectAsState(initial = emptyList())
    val allLogs by viewModel.allLogsFlow.collectAsState(initial = emptyList())
    val selectedDate = viewModel.selectedDate
    val isToday = selectedDate == LocalDate.now()
    val pendingLogs = logs.filter { it.status == TodoStatus.PENDING }
    val historyLogs = logs
        .filter { it.status == TodoStatus.FINISHED || it.status == TodoStatus.ABORTED }
        .sortedWith(TodoEndTimeDescendingComparator())
    val dashboardStats = calculateStats(historyLogs, selectedDate)
    val sleepNights = calculateSleepNights(allLogs, selectedDate)

    LaunchedEffect(Unit) {
        viewModel.refreshCloudData()
        scope.launch { checkAppUpdate(false, snackbarHostState, appUpdateChecking, appUpdateInfo, showAppUpdateDialog) }
        dashboardMembershipRefreshLoop(
            scope, context, membershipBusy, user, membership, memberStatusText, viewModel, workbenchStatus,
            dailyPlanStatus, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes,
            snackbarHostState, workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary,
            reviewMood, reviewEnergy, reviewTomorrow
        )
    }
    // A membership that is known and not active is reminded of once each time the dashboard opens.
    LaunchedEffect(membership.value?.active) {
        if (membership.value?.active == false) showMembershipReminderDialog.value = true
    }

    val changeDate = { date: LocalDate ->
        viewModel.changeDate(date)
        dashboardReloadWorkbench(
            viewModel, dailyPlanEditing, scope, workbenchStatus, dailyPlanStatus, context, dailyPlanBusy,
            dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, snackbarHostState,
            workbenchBusy, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood, reviewEnergy,
            reviewTomorrow
        )
    }

    Scaffold(
        topBar = {
            Surface(color = Color.White, shadowElevation = 2.dp) {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Row(
                            modifier = Modifier.weight(1f).clickable { showUserMenuDialog.value = true },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("👤 ", fontSize = 14.sp)
                            with(DashboardUserNameText(user.value?.getDisplayName() ?: "未登录")) { Content() }
                        }
                        Text(
                            viewModel.syncStatus,
                            color = when (viewModel.syncTone) {
                                SyncTone.SUCCESS -> Color(0xFF27AE60)
                                SyncTone.WARNING -> Color(0xFFE67E22)
                                SyncTone.ERROR -> Color(0xFFE74C3C)
                            },
                            fontSize = 12.sp
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { changeDate(selectedDate.minusDays(1)) }) {
                            Icon(Icons.Default.KeyboardArrowLeft, contentDescription = "前一天")
                        }
                        Text(
                            if (isToday) "$selectedDate · 今天" else selectedDate.toString(),
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.Bold
                        )
                        // Days after today are never shown.
                        IconButton(onClick = { changeDate(selectedDate.plusDays(1)) }, enabled = !isToday) {
                            DashboardNextArrow(canGoNext = !isToday).Content()
                        }
                    }
                }
            }
        },
        bottomBar = {
            NavigationBar(containerColor = Color.White) {
                DashboardSection.entries.forEach { section ->
                    NavigationBarItem(
                        selected = activeSection.value == section,
                        onClick = { activeSection.value = section },
                        icon = { Text(section.icon, fontSize = 18.sp) },
                        label = { Text(section.label, fontSize = 11.sp) }
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        DashboardScreenContent(
            isToday, viewModel, pendingLogs, historyLogs, dashboardStats, onStartSession, context, scope,
            sleepNights, activeSection, workbenchStats, workbenchTasks, workbenchHabits, workbenchTab,
            dailyPlanEditing, taskDraft, habitDraft, reviewSummary, reviewMood, reviewEnergy, reviewTomorrow,
            dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes, dailyPlanNotes, workbenchStatus,
            dailyPlanStatus, dailyPlanBusy, workbenchBusy, snackbarHostState, taskPendingDelete, habitPendingDelete,
            membership, showUserMenuDialog, showMembershipReminderDialog, showMemberCenterDialog,
            showManualEntryDialog, showStatsAndLogs
        )(padding)
    }

    if (showManualEntryDialog.value) {
        ManualEntryDialog(viewModel = viewModel, onDismiss = { showManualEntryDialog.value = false })
    }
    if (showUserMenuDialog.value) {
        UserMenuDialog(user.value, membership.value, scope, context, onLogout, showUserMenuDialog, showAboutDialog, showMemberCenterDialog)
    }
    if (showAboutDialog.value) {
        AboutDialog(
            checking = appUpdateChecking.value,
            onCheckUpdate = {
                scope.launch { checkAppUpdate(true, snackbarHostState, appUpdateChecking, appUpdateInfo, showAppUpdateDialog) }
            },
            onDismiss = { showAboutDialog.value = false }
        )
    }
    if (showMembershipReminderDialog.value) {
        MembershipReminderDialog(
            membership = membership.value,
            onOpenMemberCenter = {
                openMemberCenterFromPrompt(showUserMenuDialog, showMembershipReminderDialog, showMemberCenterDialog)
            },
            onDismiss = { showMembershipReminderDialog.value = false }
        )
    }
    if (showMemberCenterDialog.value) {
        MemberCenterDialog(scope, context, membershipBusy, user, membership, memberStatusText, showMemberCenterDialog)
    }
    val updateInfo = appUpdateInfo.value
    if (showAppUpdateDialog.value && updateInfo != null) {
        AppUpdateDialog(
            info = updateInfo,
            checking = appUpdateChecking.value,
            downloading = appUpdateDownloading.value,
            progress = appUpdateProgress.value,
            onDownload = {
                scope.launch {
                    downloadAndInstallUpdate(
                        context, updateInfo, snackbarHostState, uriHandler, appUpdateDownloading, appUpdateProgress, scope
                    )
                }
            },
            onDismiss = { showAppUpdateDialog.value = false }
        )
    }
    taskPendingDelete.value?.let { task ->
        ConfirmDeleteDialog(
            title = "删除待办",
            text = "确定删除「${task.title}」吗？",
            busy = workbenchBusy.value,
            onConfirm = {
                deleteWorkbenchTask(
                    task, viewModel, snackbarHostState, workbenchBusy, taskPendingDelete, scope, workbenchStatus,
                    dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes,
                    dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood,
                    reviewEnergy, reviewTomorrow
                )
            },
            onDismiss = { taskPendingDelete.value = null }
        )
    }
    habitPendingDelete.value?.let { habit ->
        ConfirmDeleteDialog(
            title = "删除打卡目标",
            text = "确定删除「${habit.name}」吗？已有的打卡记录会一并归档。",
            busy = workbenchBusy.value,
            onConfirm = {
                archiveWorkbenchHabit(
                    habit, viewModel, snackbarHostState, workbenchBusy, habitPendingDelete, scope, workbenchStatus,
                    dailyPlanStatus, context, dailyPlanBusy, dailyPlanTitle, dailyPlanPriorities, dailyPlanTargetMinutes,
                    dailyPlanNotes, workbenchTasks, workbenchHabits, workbenchStats, reviewSummary, reviewMood,
                    reviewEnergy, reviewTomorrow
                )
            },
            onDismiss = { habitPendingDelete.value = null }
        )
    }
}
