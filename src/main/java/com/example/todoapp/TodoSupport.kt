package com.example.todoapp

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * Checks substrings in a fixed order and the first match wins, so text containing both "学习" and
 * "睡觉" becomes "学习". Text containing "核心" also maps to "学习", and null, blank or unmatched text
 * falls back to "学习".
 */
fun normalizeCategory(category: String?): String {
    val raw = category?.trim().orEmpty()
    return when {
        raw.contains("学习") || raw.contains("核心") -> "学习"
        raw.contains("固定") -> "固定"
        raw.contains("睡觉") -> "睡觉"
        raw.contains("浪费") -> "浪费"
        else -> "学习"
    }
}

/**
 * Returns a copy in which only the category is replaced with its normalized form.
 */
fun TodoSession.normalizedCategory(): TodoSession {
    return copy(category = normalizeCategory(category))
}

fun TodoEntity.normalizedCategory(): TodoEntity {
    return copy(category = normalizeCategory(category))
}

/**
 * Any category other than "睡觉" gets only the normalized copy. For sleep, the actual times are
 * preferred over the planned ones. When both ends parse, isCrossDay is recomputed from the
 * calendar dates in the zone, so 23:00 to 07:00 the next day gives true. sleepAnchorDate is
 * overwritten with the inferred value, which can be null when nothing parses.
 */
fun TodoSession.withSleepMetadata(zoneId: ZoneId = ZoneId.systemDefault()): TodoSession {
    val normalized = normalizedCategory()
    if (normalized.category != "睡觉") return normalized

    val startAt = firstNonBlank(normalized.startTime, normalized.planStart)
    val endAt = firstNonBlank(normalized.endTime, normalized.planEnd)
    val startDateTime = parseLocalDateTime(startAt, zoneId)
    val endDateTime = parseLocalDateTime(endAt, zoneId)

    val sleepAnchorDate = inferSleepAnchorDate(
        category = normalized.category,
        sleepAnchorDate = normalized.sleepAnchorDate,
        date = normalized.date,
        startText = startAt,
        zoneId = zoneId
    )

    return normalized.copy(
        endDate = endDateTime?.toLocalDate()?.toString() ?: normalized.endDate,
        isCrossDay = if (startDateTime != null && endDateTime != null) {
            startDateTime.toLocalDate() != endDateTime.toLocalDate()
        } else {
            // Here isCrossDay is nullable, so a missing value collapses to false.
            normalized.isCrossDay == true
        },
        sleepAnchorDate = sleepAnchorDate?.toString()
    )
}

/**
 * Same flow as the session version, except that the entity's isCrossDay is kept unchanged when
 * either end fails to parse.
 */
fun TodoEntity.withSleepMetadata(zoneId: ZoneId = ZoneId.systemDefault()): TodoEntity {
    val normalized = normalizedCategory()
    if (normalized.category != "睡觉") return normalized

    val startAt = firstNonBlank(normalized.startTime, normalized.planStart)
    val endAt = firstNonBlank(normalized.endTime, normalized.planEnd)
    val startDateTime = parseLocalDateTime(startAt, zoneId)
    val endDateTime = parseLocalDateTime(endAt, zoneId)

    val sleepAnchorDate = inferSleepAnchorDate(
        category = normalized.category,
        sleepAnchorDate = normalized.sleepAnchorDate,
        date = normalized.date,
        startText = startAt,
        zoneId = zoneId
    )

    return normalized.copy(
        endDate = endDateTime?.toLocalDate()?.toString() ?: normalized.endDate,
        isCrossDay = if (startDateTime != null && endDateTime != null) {
            startDateTime.toLocalDate() != endDateTime.toLocalDate()
        } else {
            normalized.isCrossDay
        },
        sleepAnchorDate = sleepAnchorDate?.toString()
    )
}

/**
 * Validates the four fields in order and returns the first failure message. For example, 22:30 to
 * 06:00 has its end before its start, so the end moves to the next day. With allowNextDay, 08:00
 * to 09:00 becomes a 25-hour window. Equal start and end stay a zero-length window on the same day
 * unless allowNextDay is set.
 */
fun buildPlannedWindow(
    date: LocalDate,
    startHourText: String,
    startMinuteText: String,
    endHourText: String,
    endMinuteText: String,
    allowNextDay: Boolean = false
): Result<PlannedWindow> {
    val startHour = parseHour(startHourText)
        ?: return Result.failure(IllegalArgumentException("开始小时必须是 00-23"))
    val startMinute = parseMinute(startMinuteText)
        ?: return Result.failure(IllegalArgumentException("开始分钟必须是 00-59"))
    val endHour = parseHour(endHourText)
        ?: return Result.failure(IllegalArgumentException("结束小时必须是 00-23"))
    val endMinute = parseMinute(endMinuteText)
        ?: return Result.failure(IllegalArgumentException("结束分钟必须是 00-59"))

    val startAt = LocalDateTime.of(date, LocalTime.of(startHour, startMinute))
    var endAt = LocalDateTime.of(date, LocalTime.of(endHour, endMinute))
    // An end before the start, or an explicit request, moves the end to the next day.
    if (allowNextDay || endAt.isBefore(startAt)) {
        endAt = endAt.plusDays(1)
    }

    // Derived from the resolved end rather than the flag, so it is true exactly when a day was
    // added.
    val crossDayResolved = endAt.toLocalDate() != startAt.toLocalDate()
    return Result.success(
        PlannedWindow(
            startAt,
            endAt,
            crossDayResolved
        )
    )
}

/**
 * The end is never validated; it is the start plus durationHours. The cross-day argument is left
 * to PlannedWindow's default.
 */
fun buildCountUpOpenPlanWindow(
    date: LocalDate,
    startHourText: String,
    startMinuteText: String,
    durationHours: Long = 24L
): Result<PlannedWindow> {
    val startHour = parseHour(startHourText)
        ?: return Result.failure(IllegalArgumentException("开始小时必须是 00-23"))
    val startMinute = parseMinute(startMinuteText)
        ?: return Result.failure(IllegalArgumentException("开始分钟必须是 00-59"))
    val startAt = LocalDateTime.of(date, LocalTime.of(startHour, startMinute))
    // With the default of 24 hours, the window falls inside the 20 to 28 hour band that
    // isOpenStyleCountUpWindow recognizes once both ends are stored as instant strings.
    val endAt = startAt.plusHours(durationHours)
    return Result.success(PlannedWindow(startAt, endAt))
}

/**
 * Tries an instant with Z or an offset first and converts it to wall-clock time in the zone. It
 * then tries a local date-time without an offset. Null, blank, or text matching neither form gives
 * null.
 */
fun parseLocalDateTime(text: String?, zoneId: ZoneId = ZoneId.systemDefault()): LocalDateTime? {
    if (text.isNullOrBlank()) return null
    return runCatching {
        Instant.parse(text).atZone(zoneId).toLocalDateTime()
    }.getOrNull() ?: runCatching {
        LocalDateTime.parse(text)
    }.getOrNull()
}

/**
 * Accepts only instant text, so a local date-time without an offset gives null here.
 */
fun parseInstant(text: String?): Instant? {
    if (text.isNullOrBlank()) return null
    return runCatching { Instant.parse(text) }.getOrNull()
}

// A plan spanning roughly a full day marks an open-ended count-up window.
fun isOpenStyleCountUpWindow(
    planStart: String?,
    planEnd: String?
): Boolean {
    val startInstant = parseInstant(planStart) ?: return false
    val endInstant = parseInstant(planEnd) ?: return false

    // toHours truncates, so spans from 20:00 up to 28:59 qualify. An end before the start gives a
    // negative count and returns false.
    val durationHours = Duration.between(startInstant, endInstant).toHours()
    return durationHours in 20L until 29L
}

/**
 * Priority runs as follows: an explicit countup, then a day-long plan, then an explicit countdown,
 * then a parseable target end, then a parseable plan end, and otherwise countup. The mode text is
 * trimmed and lowercased. Example: "countdown" with plan ends 24 hours apart still yields
 * "countup".
 */
fun resolveTimingMode(
    timingMode: String?,
    planStart: String?,
    planEnd: String?,
    targetEndTime: String?
): String {
    val normalizedTimingMode = timingMode?.trim()?.lowercase()
    if (normalizedTimingMode == "countup") {
        return "countup"
    }
    if (isOpenStyleCountUpWindow(planStart, planEnd)) {
        return "countup"
    }
    if (normalizedTimingMode == "countdown") {
        return "countdown"
    }
    if (!targetEndTime.isNullOrBlank() && parseInstant(targetEndTime) != null) {
        return "countdown"
    }
    if (!planEnd.isNullOrBlank() && parseInstant(planEnd) != null) {
        return "countdown"
    }
    return "countup"
}

/**
 * Keeps the local clock time, places it on targetDate and returns the result as an instant string.
 * Text at 23:15 local becomes 23:15 local on targetDate. Unparseable text gives null.
 */
fun shiftIsoToDatePreserveClock(
    text: String?,
    targetDate: LocalDate,
    zoneId: ZoneId = ZoneId.systemDefault()
): String? {
    val parsed = parseLocalDateTime(text, zoneId) ?: return null
    val shifted = LocalDateTime.of(targetDate, parsed.toLocalTime())
    return shifted.atZone(zoneId).toInstant().toString()
}

/**
 * When parsing fails, it takes the first five characters after "T", or of the whole text if there
 * is no "T". For example, "xT12:34:56" gives "12:34".
 */
fun formatDisplayTime(text: String?, zoneId: ZoneId = ZoneId.systemDefault()): String {
    if (text.isNullOrBlank()) return "--:--"
    val parsed = parseLocalDateTime(text, zoneId)
    if (parsed != null) {
        return formatLocalTime24(parsed.toLocalTime())
    }
    return text.substringAfter("T", text).take(5).ifBlank { "--:--" }
}

fun formatDisplayRange(
    startText: String?,
    endText: String?,
    zoneId: ZoneId = ZoneId.systemDefault()
): String {
    val start = parseLocalDateTime(startText, zoneId)
    val end = parseLocalDateTime(endText, zoneId)
    if (start != null && end != null) {
        // Measured between the midnights of the two local dates. A span from 23:00 to 01:00 the
        // next day gives 1 and prefixes the end with "次日 ", and two days gives "+2日 ". If either
        // side fails to parse, each side is formatted separately without an offset.
        val dayOffset = Duration.between(
            start.toLocalDate().atStartOfDay(),
            end.toLocalDate().atStartOfDay()
        ).toDays()
        val offsetText = when {
            dayOffset <= 0L -> ""
            dayOffset == 1L -> "次日 "
            else -> "+${dayOffset}日 "
        }
        return "${formatLocalTime24(start.toLocalTime())} - $offsetText${formatLocalTime24(end.toLocalTime())}"
    }
    return "${formatDisplayTime(startText, zoneId)} - ${formatDisplayTime(endText, zoneId)}"
}

/**
 * Zero-pads both parts, so 7:05 becomes "07:05".
 */
private fun formatLocalTime24(time: LocalTime): String {
    return "${time.hour.toString().padStart(2, '0')}:${time.minute.toString().padStart(2, '0')}"
}

/**
 * A positive stored realDuration wins. Otherwise it uses the whole-second difference between the
 * two instants, clamped at zero. Failing that, it uses local date-times in the system zone, and
 * returns 0 when neither pair parses. Example: 22:00Z to 06:30Z the next day gives 30600.
 */
fun calculateRecordDurationSeconds(log: TodoEntity): Long {
    if (log.realDuration > 0L) return log.realDuration

    val startInstant = parseInstant(log.startTime)
    val endInstant = parseInstant(log.endTime)
    if (startInstant != null && endInstant != null) {
        return (endInstant.epochSecond - startInstant.epochSecond).coerceAtLeast(0L)
    }

    val startLocal = parseLocalDateTime(log.startTime)
    val endLocal = parseLocalDateTime(log.endTime)
    if (startLocal != null && endLocal != null) {
        return Duration.between(startLocal, endLocal).seconds.coerceAtLeast(0L)
    }

    return 0L
}

/**
 * The start comes from the actual start time, falling back to the planned start.
 */
fun inferSleepAnchorDate(
    log: TodoEntity,
    zoneId: ZoneId = ZoneId.systemDefault()
): LocalDate? {
    return inferSleepAnchorDate(
        category = log.category,
        sleepAnchorDate = log.sleepAnchorDate,
        date = log.date,
        startText = firstNonBlank(log.startTime, log.planStart),
        zoneId = zoneId
    )
}

/**
 * Returns null for any category that does not normalize to "睡觉". A stored anchor that parses wins
 * outright.
 */
fun inferSleepAnchorDate(
    category: String?,
    sleepAnchorDate: String?,
    date: String?,
    startText: String?,
    zoneId: ZoneId = ZoneId.systemDefault()
): LocalDate? {
    if (normalizeCategory(category) != "睡觉") return null

    sleepAnchorDate
        ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        ?.let { return it }

    // Sleep starting before noon belongs to the previous night.
    parseLocalDateTime(startText, zoneId)?.let { startAt ->
        val startDate = startAt.toLocalDate()
        // Noon itself is not before NOON, so a 12:00 start keeps its own date, while 01:30 maps to
        // the previous date.
        return if (startAt.toLocalTime().isBefore(LocalTime.NOON)) {
            startDate.minusDays(1)
        } else {
            startDate
        }
    }

    // With no usable start, the date field is parsed, and null results if that also fails.
    return runCatching { LocalDate.parse(date.orEmpty()) }.getOrNull()
}

fun calculateSleepNights(
    logs: List<TodoEntity>,
    lastAnchorDate: LocalDate,
    windowDays: Int = 7,
    zoneId: ZoneId = ZoneId.systemDefault()
): List<SleepNightSummary> {
    // With 7 days, this holds lastAnchorDate and the six days before it. Zero or negative
    // windowDays gives an empty set and an empty result.
    val targetAnchors = (0 until windowDays)
        .map { offset -> lastAnchorDate.minusDays(offset.toLong()) }
        .toSet()

    // Keeps sleep logs that are not pending or aborted and whose start parses. It drops records
    // anchored outside the window and those with no positive duration. The end may stay null.
    val records = logs.asSequence()
        .filter { normalizeCategory(it.category) == "睡觉" }
        .filter { it.status != "pending" && it.status != "abort" }
        .mapNotNull { log ->
            val startText = firstNonBlank(log.startTime, log.planStart)
            val endText = firstNonBlank(log.endTime, log.planEnd)
            val startAt = parseLocalDateTime(startText, zoneId) ?: return@mapNotNull null
            val anchorDate = inferSleepAnchorDate(log, zoneId) ?: startAt.toLocalDate()
            if (anchorDate !in targetAnchors) return@mapNotNull null

            val endAt = parseLocalDateTime(endText, zoneId)
            val durationSeconds = calculateRecordDurationSeconds(log)
            if (durationSeconds <= 0L) return@mapNotNull null

            SleepRecordForNight(
                anchorDate,
                durationSeconds,
                startAt.atZone(zoneId).toInstant().toEpochMilli(),
                endAt?.atZone(zoneId)?.toInstant()?.toEpochMilli(),
                startText,
                endText
            )
        }
        .groupBy { it.anchorDate }

    // One summary is produced per day, newest first, including empty days. The total sums all
    // durations, and the count is the number of records.
    return (0 until windowDays).map { offset ->
        val anchorDate = lastAnchorDate.minusDays(offset.toLong())
        val dayRecords = records[anchorDate].orEmpty()
        if (dayRecords.isEmpty()) {
            SleepNightSummary(anchorDate)
        } else {
            val longestSession = dayRecords
                .maxWithOrNull(compareBy<SleepRecordForNight> { it.durationSeconds }.thenByDescending { it.startEpochMillis })
            SleepNightSummary(
                anchorDate,
                dayRecords.sumOf { it.durationSeconds },
                longestSession?.periodStart,
                longestSession?.periodEnd,
                dayRecords.size
            )
        }
    }
}

/**
 * Returns null when every value is null or blank.
 */
private fun firstNonBlank(vararg values: String?): String? {
    return values.firstOrNull { !it.isNullOrBlank() }
}

/**
 * In count-up mode, planEnd becomes "", targetEndTime becomes null and timeDelta becomes 0.
 * actualResult is carried into actual.
 */
fun TodoEntity.toSession(): TodoSession {
    val mode = resolveTimingMode(timingMode, planStart, planEnd, targetEndTime)
    return TodoSession(
        id = id,
        date = date,
        category = normalizeCategory(category),
        task = task,
        expectation = expectation,
        timingMode = mode,
        planStart = planStart,
        planEnd = if (mode == "countup") "" else planEnd,
        startTime = startTime,
        endTime = endTime,
        endDate = endDate,
        isCrossDay = isCrossDay,
        sleepAnchorDate = sleepAnchorDate,
        targetEndTime = if (mode == "countup") null else targetEndTime,
        realDuration = realDuration,
        timeDelta = if (mode == "countup") 0L else timeDelta,
        status = status,
        metExpectation = metExpectation,
        abortReason = abortReason,
        actual = actualResult,
        gapCause = gapCause,
        nextStep = nextStep,
        isManual = isManual,
        runningNotes = runningNotes
    )
}

/**
 * Missing values get defaults: id 0, empty date and task, status "running", false flags and zero
 * durations. Count-up mode clears the same fields as toSession.
 */
fun TodoSession.toEntity(isSynced: Boolean = true): TodoEntity {
    val mode = resolveTimingMode(timingMode, planStart, planEnd, targetEndTime)
    return TodoEntity(
        id = id ?: 0L,
        date = date ?: "",
        category = normalizeCategory(category),
        task = task ?: "",
        expectation = expectation,
        timingMode = mode,
        status = status ?: "running",
        planStart = planStart ?: "",
        planEnd = if (mode == "countup") "" else planEnd ?: "",
        startTime = startTime,
        endTime = endTime,
        endDate = endDate,
        isCrossDay = isCrossDay ?: false,
        sleepAnchorDate = sleepAnchorDate,
        targetEndTime = if (mode == "countup") null else targetEndTime,
        realDuration = realDuration ?: 0L,
        timeDelta = if (mode == "countup") 0L else (timeDelta ?: 0L),
        actualResult = actual,
        abortReason = abortReason,
        gapCause = gapCause,
        nextStep = nextStep,
        metExpectation = metExpectation ?: false,
        isManual = isManual ?: false,
        isSynced = isSynced,
        runningNotes = runningNotes
    )
}

/**
 * Non-numeric or out-of-range text gives null, and both "7" and "07" are accepted.
 */
private fun parseHour(value: String): Int? {
    return value.toIntOrNull()?.takeIf { it in 0..23 }
}

private fun parseMinute(value: String): Int? {
    return value.toIntOrNull()?.takeIf { it in 0..59 }
}
