package com.example.todoapp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The focus timer at one moment: count-up from the start, or countdown to the target end that
 * turns overdue past it. The text is hh:mm:ss; overdue time is shown with a leading "+".
 */
data class FocusTimerReading(
    val text: String,
    val progress: Float,
    val isCountUp: Boolean,
    val isOverdue: Boolean
)

fun readFocusTimer(
    startTime: String?,
    targetEndTime: String?,
    timingMode: String?,
    now: Instant = Instant.now()
): FocusTimerReading {
    val start = parseInstant(startTime) ?: now
    val target = parseInstant(targetEndTime)
    if (timingMode != "countdown" || target == null) {
        val elapsed = Duration.between(start, now).seconds.coerceAtLeast(0L)
        // Count-up has no end, so its bar fills once an hour.
        return FocusTimerReading(formatClock(elapsed), (elapsed % 3600L) / 3600f, isCountUp = true, isOverdue = false)
    }
    val total = Duration.between(start, target).seconds.coerceAtLeast(1L)
    val remaining = Duration.between(now, target).seconds
    return if (remaining >= 0L) {
        FocusTimerReading(formatClock(remaining), (1f - remaining.toFloat() / total).coerceIn(0f, 1f), isCountUp = false, isOverdue = false)
    } else {
        FocusTimerReading("+" + formatClock(-remaining), 1f, isCountUp = false, isOverdue = true)
    }
}

private fun formatClock(seconds: Long): String =
    "%02d:%02d:%02d".format(seconds / 3600L, seconds % 3600L / 60L, seconds % 60L)

/**
 * Runs the focus screen's timer for the current session, ticking once a second while not paused.
 */
class FocusViewModel : ViewModel() {
    var currentSession by mutableStateOf<TodoSession?>(null)
        private set
    var timeDisplay by mutableStateOf("00:00:00")
        private set
    var progress by mutableFloatStateOf(0f)
        private set
    var isCountUp by mutableStateOf(true)
        private set
    var isOverdue by mutableStateOf(false)
        private set
    private val completionDialogState = mutableStateOf(false)
    val showCompletionDialog: Boolean
        get() = completionDialogState.value

    private var timerJob: Job? = null

    fun startFocus(session: TodoSession) {
        currentSession = session
        resumeTimer()
    }

    fun pauseTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    fun resumeTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (true) {
                val session = currentSession ?: break
                val reading = readFocusTimer(session.startTime, session.targetEndTime, session.timingMode)
                timeDisplay = reading.text
                progress = reading.progress
                isCountUp = reading.isCountUp
                isOverdue = reading.isOverdue
                delay(1000L)
            }
        }
    }

    fun setShowCompletionDialog(show: Boolean) {
        completionDialogState.value = show
    }

    // Stores the session with its running notes, as typed so far, in the database.
    fun saveRunningNotes() {
        val session = currentSession ?: return
        viewModelScope.launch {
            Graph.repository.saveAndSync(Graph.repository.mapSessionToEntity(session))
        }
    }
}
