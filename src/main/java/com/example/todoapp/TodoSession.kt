package com.example.todoapp

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to their defaults, so a new session starts as "running" in "countup" mode.
 * The identifying fields are read-only, while timing, outcome and note fields are var and can
 * change on the same instance.
 */
@Serializable
data class TodoSession(
    val id: Long? = 0L,
    val date: String? = "",
    val category: String? = "",
    val task: String? = "",
    val expectation: String? = null,
    var timingMode: String? = "countup",
    var planStart: String? = "",
    var planEnd: String? = "",
    var startTime: String? = null,
    var endTime: String? = null,
    var endDate: String? = null,
    var isCrossDay: Boolean? = false,
    var sleepAnchorDate: String? = null,
    var targetEndTime: String? = null,
    var realDuration: Long? = 0L,
    var timeDelta: Long? = 0L,
    var status: String? = "running",
    var metExpectation: Boolean? = false,
    var abortReason: String? = null,
    var actual: String? = null,
    var gapCause: String? = null,
    var nextStep: String? = null,
    var isManual: Boolean? = false,
    // 用于记录正在进行中的动态笔记
    var runningNotes: String? = ""
)
