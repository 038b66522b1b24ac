package com.example.todoapp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class TodoViewModel : ViewModel() {

    /**
     * This flow mirrors selectedDate. Both must be set together, as changeDate and
     * prepareTimerPreset do, or the list would show a different day from the one the UI shows as
     * selected.
     */
    private val _selectedDateFlow = MutableStateFlow(LocalDate.now())
    var selectedDate by mutableStateOf(LocalDate.now())
        private set
    var syncStatus by mutableStateOf("准备同步")
        private set
    var syncTone by mutableStateOf(SyncTone.WARNING)
        private set
    var formError by mutableStateOf<String?>(null)
        private set

    var taskName by mutableStateOf("")
    var category by mutableStateOf("学习")
    var expectation by mutableStateOf("")
    /**
     * Code compares this only against "countup". Any other value takes the countdown branches,
     * such as the fixed start/end window in buildScheduledPlanWindow.
     */
    var timingMode by mutableStateOf("countup") // countup, countdown
    /**
     * When set, a pending task gets no start slot: its planStart is stored as an empty string, and
     * at most a deadline is kept.
     */
    var flexiblePending by mutableStateOf(false)

    /**
     * Times are kept as raw two-digit text so the UI can edit them freely. They are parsed with
     * toIntOrNull and range-checked only when a schedule is built.
     */
    var startH by mutableStateOf("00")
    var startM by mutableStateOf("00")
    var endH by mutableStateOf("00")
    var endM by mutableStateOf("00")

    val categoryOptions = TodoCategory.options

    /**
     * flatMapLatest drops the previous date's query each time a new date is emitted, so only the
     * latest date's logs reach collectors. The repository key is LocalDate.toString(), e.g.
     * "2024-05-01" in ISO form.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val selectedDateLogsFlow: Flow<List<TodoEntity>> = _selectedDateFlow.flatMapLatest { date ->
        Graph.repository.getLogsForDate(date.toString())
    }

    val allLogsFlow = Graph.repository.getAllLogs()

    /**
     * Seeds the start fields with the current time and the end fields one hour later. LocalTime
     * wraps at midnight, so 23:30 gives an end of 00:30 with no change of date.
     */
    init {
        val now = LocalTime.now()
        startH = now.hour.toString().padStart(2, '0')
        startM = now.minute.toString().padStart(2, '0')
        endH = now.plusHours(1).hour.toString().padStart(2, '0')
        endM = now.plusHours(1).minute.toString().padStart(2, '0')
    }

    /**
     * A cloud refresh runs only when switching to today, and it is silent, so the busy label is
     * not shown.
     */
    fun changeDate(date: LocalDate) {
        selectedDate = date
        _selectedDateFlow.value = date
        if (date == LocalDate.now()) {
            refreshCloudData(silent = true)
        }
    }

    fun clearFormError() {
        formError = null
    }

    private fun applySyncStatus(statusInfo: SyncStatusInfo) {
        syncStatus = statusInfo.label
        syncTone = statusInfo.tone
    }

    fun updateFlexiblePending(enabled: Boolean) {
        flexiblePending = enabled
        formError = null
    }

    /**
     * Sets the end fields to start plus mins. Only countdown, non-flexible forms allow this,
     * because the other modes have no fixed end slot.
     */
    fun applyDuration(mins: Int) {
        if (flexiblePending) {
            formError = "灵活待办不占用开始时间槽，请关闭“不安排开始时间”后再使用 +时长"
            return
        }
        if (timingMode == "countup") {
            formError = "正计时为开放式规划，请切换到“倒计时”再使用 +时长"
            return
        }
        val sHInput = startH.toIntOrNull()
        val sMInput = startM.toIntOrNull()
        // A null from toIntOrNull fails the range check, so the !! below only sees parsed values.
        // Example: 09:45 with mins 30 gives end 10:15, and 23:50 plus 20 wraps to 00:10.
        if (sHInput in 0..23 && sMInput in 0..59) {
            val startTime = LocalTime.of(sHInput!!, sMInput!!)
            val nextTime = startTime.plusMinutes(mins.toLong())
            endH = nextTime.hour.toString().padStart(2, '0')
            endM = nextTime.minute.toString().padStart(2, '0')
            formError = null
        } else {
            formError = "开始时间必须是有效的 24 小时制"
        }
    }

    fun setPlanStartToNow() {
        if (flexiblePending) {
            formError = "当前是灵活待办模式，不需要设置开始时间"
            return
        }
        val now = LocalTime.now()
        startH = now.hour.toString().padStart(2, '0')
        startM = now.minute.toString().padStart(2, '0')
        formError = null
    }

    /**
     * Forces today, count-up and a scheduled start at the current time, ready for a timer. The end
     * fields stay untouched, and a blank nextTaskName keeps whatever task name is already typed.
     */
    fun prepareTimerPreset(nextCategory: String, nextTaskName: String = "") {
        selectedDate = LocalDate.now()
        _selectedDateFlow.value = selectedDate
        flexiblePending = false
        timingMode = "countup"
        category = normalizeCategory(nextCategory)
        if (nextTaskName.isNotBlank()) {
            taskName = nextTaskName
        }
        val now = LocalTime.now()
        startH = now.hour.toString().padStart(2, '0')
        startM = now.minute.toString().padStart(2, '0')
        formError = null
    }

    /**
     * Plan times as instant strings. An empty string means that end has no time.
     */
    private data class FormSchedule(
        val planStart: String,
        val planEnd: String
    )

    /**
     * Count-up plans read only the start fields, while every other mode reads both the start and
     * end fields.
     */
    private fun buildScheduledPlanWindow(): Result<PlannedWindow> {
        return if (timingMode == "countup") {
            buildCountUpOpenPlanWindow(selectedDate, startH, startM)
        } else {
            buildPlannedWindow(selectedDate, startH, startM, endH, endM)
        }
    }

    /**
     * The deadline is placed on selectedDate with no next-day option, so a flexible countdown must
     * end on the same day. Hour and minute are checked separately so each gets its own message.
     */
    private fun parseFlexiblePendingEnd(): Result<LocalDateTime> {
        val eH = endH.toIntOrNull()
        if (eH == null || eH !in 0..23) {
            return Result.failure(IllegalArgumentException("灵活待办的截止小时必须是 00-23"))
        }
        val eM = endM.toIntOrNull()
        if (eM == null || eM !in 0..59) {
            return Result.failure(IllegalArgumentException("灵活待办的截止分钟必须是 00-59"))
        }
        return Result.success(LocalDateTime.of(selectedDate, LocalTime.of(eH, eM)))
    }

    /**
     * Flexible count-up stores no times, flexible countdown stores only the deadline, and
     * scheduled tasks store the full window. Converting through the system zone to
     * Instant.toString() gives UTC text: 09:00 in UTC+8 becomes "...T01:00:00Z".
     */
    private fun buildScheduleForPending(): Result<FormSchedule> {
        val zone = ZoneId.systemDefault()
        if (flexiblePending) {
            return if (timingMode == "countup") {
                Result.success(FormSchedule(planStart = "", planEnd = ""))
            } else {
                parseFlexiblePendingEnd().map { deadline ->
                    FormSchedule(
                        planStart = "",
                        planEnd = deadline.atZone(zone).toInstant().toString()
                    )
                }
            }
        }
        return buildScheduledPlanWindow().map { window ->
            FormSchedule(
                planStart = window.start.atZone(zone).toInstant().toString(),
                planEnd = window.end.atZone(zone).toInstant().toString()
            )
        }
    }

    /**
     * Scheduled tasks use the form window as for pending tasks. A flexible task starts now
     * instead: count-up gets a 24-hour end, and countdown runs from the current clock time to the
     * form's end fields on selectedDate, which startImmediateFocus has already checked is today.
     */
    private fun buildScheduleForImmediateFocus(): Result<FormSchedule> {
        val zone = ZoneId.systemDefault()
        if (!flexiblePending) {
            return buildScheduledPlanWindow().map { window ->
                FormSchedule(
                    planStart = window.start.atZone(zone).toInstant().toString(),
                    planEnd = window.end.atZone(zone).toInstant().toString()
                )
            }
        }

        val now = LocalDateTime.now()
        if (timingMode == "countup") {
            return Result.success(
                FormSchedule(
                    planStart = now.atZone(zone).toInstant().toString(),
                    planEnd = now.plusHours(24).atZone(zone).toInstant().toString()
                )
            )
        }
        return buildPlannedWindow(
            date = selectedDate,
            startHourText = now.hour.toString().padStart(2, '0'),
            startMinuteText = now.minute.toString().padStart(2, '0'),
            endHourText = endH,
            endMinuteText = endM
        ).map { window ->
            FormSchedule(
                planStart = window.start.atZone(zone).toInstant().toString(),
                planEnd = window.end.atZone(zone).toInstant().toString()
            )
        }
    }

    /**
     * Category, date and the time fields are kept on purpose, so the next entry can reuse them.
     */
    private fun resetPlannerForm() {
        taskName = ""
        expectation = ""
        timingMode = "countup"
        flexiblePending = false
        formError = null
    }

    /**
     * Runs in order: normalize stored categories, carry pending tasks forward when viewing today,
     * then fetch from the cloud. Each applySyncStatus overwrites the one before, so only the last
     * status stays visible. The busy label appears only for non-silent calls, and only after the
     * local steps.
     */
    fun refreshCloudData(silent: Boolean = false) {
        viewModelScope.launch {
            applySyncStatus(Graph.repository.normalizeStoredCategories())
            if (selectedDate == LocalDate.now()) {
                applySyncStatus(Graph.repository.carryForwardPendingTasks(selectedDate))
            }
            if (!silent) {
                syncStatus = "同步中"
                syncTone = SyncTone.WARNING
            }
            applySyncStatus(Graph.repository.fetchFromCloud())
        }
    }

    /**
     * The fetch is skipped after an ERROR so that the delete failure message stays on screen.
     */
    fun deleteLog(id: Long) {
        viewModelScope.launch {
            syncStatus = "删除中"
            syncTone = SyncTone.WARNING
            applySyncStatus(Graph.repository.deleteLog(id))
            if (syncTone != SyncTone.ERROR) {
                applySyncStatus(Graph.repository.fetchFromCloud())
            }
        }
    }

    /**
     * Builds a pending session from the form. Its id is the current epoch milliseconds.
     */
    fun addPlanToPending() {
        val trimmedTaskName = taskName.trim()
        if (trimmedTaskName.isBlank()) {
            formError = "任务名称不能为空"
            return
        }

        // A schedule failure puts the builder's exception message into formError and nothing is
        // saved.
        buildScheduleForPending().fold(
            onSuccess = { schedule ->
                val newSession = TodoSession(
                    id = System.currentTimeMillis(),
                    date = selectedDate.toString(),
                    category = normalizeCategory(category),
                    task = trimmedTaskName,
                    expectation = expectation.trim().ifBlank { null },
                    timingMode = timingMode,
                    status = "pending",
                    planStart = schedule.planStart,
                    planEnd = schedule.planEnd
                )

                viewModelScope.launch {
                    syncStatus = "同步中"
                    syncTone = SyncTone.WARNING
                    val entity = Graph.repository.mapSessionToEntity(newSession)
                    applySyncStatus(Graph.repository.saveAndSync(entity))
                    // The form is reset after the save, whatever status saveAndSync returned.
                    resetPlannerForm()
                }
            },
            onFailure = { error ->
                formError = error.message
            }
        )
    }

    /**
     * Creates a running session and saves it, then calls onNavigateToFocus with the new session
     * after the save, whatever the sync outcome. The navigation happens inside the coroutine.
     */
    fun startImmediateFocus(onNavigateToFocus: (TodoSession) -> Unit) {
        if (selectedDate != LocalDate.now()) {
            formError = "“立即专注”仅支持今天，请先切回今日"
            return
        }

        val trimmedTaskName = taskName.trim()
        if (trimmedTaskName.isBlank()) {
            formError = "任务名称不能为空"
            return
        }

        buildScheduleForImmediateFocus().fold(
            onSuccess = { schedule ->
                val now = Instant.now()
                val safeTimingMode = timingMode.ifBlank { "countup" }
                val newSession = TodoSession(
                    id = System.currentTimeMillis(),
                    date = selectedDate.toString(),
                    category = normalizeCategory(category),
                    task = trimmedTaskName,
                    expectation = expectation.trim().ifBlank { null },
                    timingMode = safeTimingMode,
                    status = "running",
                    planStart = schedule.planStart,
                    planEnd = schedule.planEnd,
                    startTime = now.toString(),
                    targetEndTime = if (safeTimingMode == "countdown" && schedule.planEnd.isNotBlank()) {
                        schedule.planEnd
                    } else {
                        null
                    }
                )

                formError = null
                viewModelScope.launch {
                    syncStatus = "同步中"
                    syncTone = SyncTone.WARNING
                    val entity = Graph.repository.mapSessionToEntity(newSession)
                    applySyncStatus(Graph.repository.saveAndSync(entity))
                    onNavigateToFocus(newSession)
                }
            },
            onFailure = { error ->
                formError = error.message
            }
        )
    }

    /**
     * Mutates the caller's session in place before the save starts, so the caller sees the running
     * state even if syncing fails. For countdown, targetEndTime is copied from planEnd.
     */
    fun startPendingTask(session: TodoSession, onNavigateToFocus: (TodoSession) -> Unit) {
        session.status = "running"
        session.startTime = Instant.now().toString()
        val mode = session.timingMode.takeUnless { it.isNullOrBlank() } ?: "countup"
        session.timingMode = mode
        session.targetEndTime = if (mode == "countdown" && !session.planEnd.isNullOrBlank()) {
            session.planEnd
        } else {
            null
        }

        viewModelScope.launch {
            syncStatus = "同步中"
            syncTone = SyncTone.WARNING
            val entity = Graph.repository.mapSessionToEntity(session)
            applySyncStatus(Graph.repository.saveAndSync(entity))
            onNavigateToFocus(session)
        }
    }

    /**
     * Returns null when parseLocalDateTime yields null. Otherwise it shifts the local time and
     * re-encodes it as a UTC instant string.
     */
    private fun shiftPlanTime(value: String?, mins: Long): String? {
        val localTime = parseLocalDateTime(value) ?: return null
        return localTime
            .plusMinutes(mins)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toString()
    }

    /**
     * Both ends must exist and move by the same mins, which keeps the planned length. Example:
     * 10:00–11:00 with mins 15 becomes 10:15–11:15.
     */
    fun delayTask(session: TodoSession, mins: Long) {
        if (session.planStart.isNullOrBlank() || session.planEnd.isNullOrBlank()) {
            formError = "只有已安排开始时间的任务才支持顺延"
            return
        }

        val newStart = shiftPlanTime(session.planStart, mins)
        val newEnd = shiftPlanTime(session.planEnd, mins)
        if (newStart == null || newEnd == null) {
            formError = "原计划时间格式不正确，无法延期"
            return
        }

        // The session is changed only after both shifts succeed, so a bad format leaves it
        // unchanged.
        session.planStart = newStart
        session.planEnd = newEnd

        formError = null
        viewModelScope.launch {
            syncStatus = "同步中"
            syncTone = SyncTone.WARNING
            val entity = Graph.repository.mapSessionToEntity(session)
            applySyncStatus(Graph.repository.saveAndSync(entity))
        }
    }

    /**
     * Marks a pending task finished without a focus run. startTime and endTime are both set to
     * now, and realDuration is 0.
     */
    fun completePendingTask(session: TodoSession) {
        val endNow = Instant.now()
        val mode = session.timingMode.takeUnless { it.isNullOrBlank() } ?: "countup"
        val plannedEnd = parseInstant(session.planEnd)
        session.status = "finish"
        session.startTime = endNow.toString()
        session.endTime = endNow.toString()
        session.realDuration = 0
        // timeDelta is in seconds, completion minus planned end. Finishing at 10:05Z against a
        // 10:00Z planEnd gives 300, and finishing early gives a negative value. If parseInstant
        // returns null, the delta is 0.
        session.timeDelta = if (mode == "countdown" && plannedEnd != null) {
            endNow.epochSecond - plannedEnd.epochSecond
        } else {
            0
        }
        session.metExpectation = true
        session.actual = "直接完成（未进入专注流程）"
        session.abortReason = null
        session.gapCause = null
        session.nextStep = null

        viewModelScope.launch {
            syncStatus = "同步中"
            syncTone = SyncTone.WARNING
            val entity = Graph.repository.mapSessionToEntity(session)
            applySyncStatus(Graph.repository.saveAndSync(entity))
            if (syncTone != SyncTone.ERROR) {
                applySyncStatus(Graph.repository.fetchFromCloud())
            }
        }
    }

    /**
     * Records a finished session after the fact. It both returns a Result and sets formError, so
     * callers can use either one.
     */
    fun addManualEntry(
        startDateText: String,
        category: String,
        taskName: String,
        actualResult: String,
        timingMode: String,
        mirrorPlanToActual: Boolean,
        planStartHourText: String,
        planStartMinuteText: String,
        planEndHourText: String,
        planEndMinuteText: String,
        planEndNextDay: Boolean,
        actualStartHourText: String,
        actualStartMinuteText: String,
        actualEndHourText: String,
        actualEndMinuteText: String,
        actualEndNextDay: Boolean
    ): Result<Unit> {
        // runCatching turns a parse exception into null, so a malformed date gets the format
        // message instead of throwing.
        val date = runCatching { LocalDate.parse(startDateText.trim()) }.getOrNull()
        if (date == null) {
            formError = "开始日期格式必须是 yyyy-MM-dd"
            return Result.failure(IllegalArgumentException(formError))
        }
        // Because of this check, no entry can start later than today.
        if (date.isAfter(LocalDate.now())) {
            formError = "补录开始日期不能晚于今天"
            return Result.failure(IllegalArgumentException(formError))
        }

        val taskNameValue = taskName.trim()
        if (taskNameValue.isBlank()) {
            formError = "补录任务名称不能为空"
            return Result.failure(IllegalArgumentException(formError))
        }

        // A blank result is stored with a fixed placeholder text.
        val actualResultValue = actualResult.trim().ifBlank { "（补录，未填写产出详情）" }

        return buildPlannedWindow(
            date = date,
            startHourText = actualStartHourText,
            startMinuteText = actualStartMinuteText,
            endHourText = actualEndHourText,
            endMinuteText = actualEndMinuteText,
            allowNextDay = actualEndNextDay
        ).mapCatching { actualWindow ->
            val mode = timingMode.ifBlank { "countup" }
            // Count-up with mirroring gives a zero-length plan at the actual start, plain count-up
            // builds an open plan from the plan start fields, and countdown builds a full plan
            // window. getOrThrow inside mapCatching turns a failure into the outer Result, so its
            // message reaches formError through onFailure.
            val planWindow = if (mode == "countup" && mirrorPlanToActual) {
                PlannedWindow(actualWindow.start, actualWindow.start)
            } else if (mode == "countup") {
                buildCountUpOpenPlanWindow(date, planStartHourText, planStartMinuteText).getOrThrow()
            } else {
                buildPlannedWindow(
                    date = date,
                    startHourText = planStartHourText,
                    startMinuteText = planStartMinuteText,
                    endHourText = planEndHourText,
                    endMinuteText = planEndMinuteText,
                    allowNextDay = planEndNextDay
                ).getOrThrow()
            }

            val zone = ZoneId.systemDefault()
            val actualStartInstant = actualWindow.start.atZone(zone).toInstant()
            // Only countdown keeps a planned end. In count-up, both planEnd and targetEndTime are
            // stored as null.
            val plannedEndInstant = if (mode == "countdown") {
                planWindow.end.atZone(zone).toInstant()
            } else {
                null
            }
            // Gives the actual end minus the planned end, in seconds. For example, a 10:00 plan
            // end and a 10:20 actual end give 1200. When mirroring is on, the delta is 0.
            val timeDelta = if (mode == "countdown" && !mirrorPlanToActual) {
                actualWindow.end.atZone(zone).toInstant().epochSecond - (plannedEndInstant?.epochSecond ?: 0L)
            } else {
                0L
            }

            // realDuration is clamped to zero, so a window whose end comes before its start cannot
            // give a negative duration.
            val manualSession = TodoSession(
                id = System.currentTimeMillis(),
                date = date.toString(),
                category = normalizeCategory(category),
                task = taskNameValue,
                expectation = "补录数据",
                timingMode = mode,
                planStart = planWindow.start.atZone(zone).toInstant().toString(),
                planEnd = plannedEndInstant?.toString(),
                startTime = actualStartInstant.toString(),
                endTime = actualWindow.end.atZone(zone).toInstant().toString(),
                targetEndTime = plannedEndInstant?.toString(),
                realDuration = Duration.between(actualWindow.start, actualWindow.end).seconds.coerceAtLeast(0L),
                timeDelta = timeDelta,
                status = "finish",
                metExpectation = true,
                actual = actualResultValue,
                isManual = true
            )

            // The save is launched asynchronously, so this function returns success before the
            // save finishes.
            formError = null
            viewModelScope.launch {
                syncStatus = "同步中"
                syncTone = SyncTone.WARNING
                val entity = Graph.repository.mapSessionToEntity(manualSession)
                applySyncStatus(Graph.repository.saveAndSync(entity))
                if (syncTone != SyncTone.ERROR) {
                    applySyncStatus(Graph.repository.fetchFromCloud())
                }
            }
            // Makes the mapCatching block produce a Result<Unit>.
            Unit
        }.onFailure { error ->
            formError = error.message
        }
    }
}
