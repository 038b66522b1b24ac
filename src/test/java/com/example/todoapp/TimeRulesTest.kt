/*
 * Checks the app's time arithmetic without Android or a server: daily stats, sleep nights, range
 * labels and the focus timer. Every instant comes from at in UTC and the zone-taking calls get
 * ZoneOffset.UTC, so expected hours and seconds follow straight from the arguments.
 */
package com.example.todoapp

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TimeRulesTest {
    private val day = LocalDate.of(2026, 3, 10)
    /**
     * Gives an ISO-8601 UTC instant string such as 2026-03-10T09:00:00Z for at(day, 9).
     */
    private fun at(date: LocalDate, hour: Int, minute: Int = 0) = LocalDateTime.of(date, java.time.LocalTime.of(hour, minute)).toInstant(ZoneOffset.UTC).toString()

    /**
     * Each log is dated day, starts as planned and has a blank plan end; tests set only the fields
     * a rule reads.
     */
    private fun log(
        id: Long, category: String, start: String, end: String, status: String = "finish",
        metExpectation: Boolean = true, isManual: Boolean = false, timingMode: String = "countup", timeDelta: Long = 0L
    ) = TodoEntity(
        id = id, date = day.toString(), category = category, task = "t$id", timingMode = timingMode, status = status,
        planStart = start, planEnd = "", startTime = start, endTime = end, metExpectation = metExpectation,
        isManual = isManual, timeDelta = timeDelta
    )

    @Test
    fun statsCountAbortsApartTreatManualAsMetAndFoldUntrackedTimeIntoWaste() {
        // The finished logs cover 3600 + 1800 + 3600 = 9000 seconds: the two 学习 logs give 5400,
        // the 固定 log 3600, its timeDelta 300, and the day less finished time 86400 - 9000. The
        // four aborted hours of log 4 are in none of these sums.
        val stats = calculateStats(
            listOf(
                log(1, "学习", at(day, 9), at(day, 10)),
                log(2, "学习", at(day, 11), at(day, 11, 30), metExpectation = false, isManual = true),
                log(3, "固定", at(day, 12), at(day, 13), metExpectation = false, timingMode = "countdown", timeDelta = 300),
                log(4, "学习", at(day, 14), at(day, 18), status = "abort")
            ),
            day
        )

        assertEquals(DashboardStats(2, 1, 1, 5400, 3600, 0, 86400L - 9000, 300, 1), stats)
    }

    @Test
    fun sleepNightsAnchorBeforeNoonToThePreviousDayAndLeaveOutPendingAndAborted() {
        // The copy blanks every date, so the night must come from the start time: 23:00 the day
        // before anchors to that day, 13:00 to day, and the 01:00 and 02:00 logs are dropped as
        // aborted and pending.
        val nights = calculateSleepNights(
            listOf(
                log(1, "睡觉", at(day.minusDays(1), 23), at(day, 6)),
                log(2, "睡觉", at(day, 13), at(day, 13, 30)),
                log(3, "睡觉", at(day, 1), at(day, 2), status = "abort"),
                log(4, "睡觉", at(day, 2), at(day, 3), status = "pending")
            ).map { it.copy(date = "") },
            lastAnchorDate = day,
            zoneId = ZoneOffset.UTC
        )

        assertEquals(listOf(day, day.minusDays(1)), nights.take(2).map { it.anchorDate })
        assertEquals(SleepNightSummary(day, 1800, at(day, 13), at(day, 13, 30), 1), nights[0])
        assertEquals(SleepNightSummary(day.minusDays(1), 25200, at(day.minusDays(1), 23), at(day, 6), 1), nights[1])
        // Seven summaries though only two nights hold sessions, so the default window gives one
        // entry per day.
        assertEquals(7, nights.size)
    }

    @Test
    fun aSleepNightTotalsItsSessionsAndShowsTheLongest() {
        // 22:00 to 23:00 is 3600 seconds and 23:30 to 07:00 is 27000; both start after noon, so
        // they share one night, and windowDays = 1 leaves only it for single.
        val night = calculateSleepNights(
            listOf(
                log(1, "睡觉", at(day, 22), at(day, 23)),
                log(2, "睡觉", at(day, 23, 30), at(day.plusDays(1), 7))
            ),
            lastAnchorDate = day,
            windowDays = 1,
            zoneId = ZoneOffset.UTC
        ).single()

        assertEquals(SleepNightSummary(day, 3600L + 27000, at(day, 23, 30), at(day.plusDays(1), 7), 2), night)
    }

    @Test
    fun displayRangesMarkTheNextDayAndLaterDays() {
        // One day later is marked 次日, two days +2日, the same day nothing.
        assertEquals("23:00 - 次日 01:00", formatDisplayRange(at(day, 23), at(day.plusDays(1), 1), ZoneOffset.UTC))
        assertEquals("22:00 - +2日 06:00", formatDisplayRange(at(day, 22), at(day.plusDays(2), 6), ZoneOffset.UTC))
        assertEquals("09:00 - 10:30", formatDisplayRange(at(day, 9), at(day, 10, 30), ZoneOffset.UTC))
    }

    @Test
    fun theFocusTimerCountsUpOrDownAndTurnsOverduePastTheEnd() {
        val start = Instant.parse(at(day, 9))
        val end = start.plusSeconds(3600)

        // 900 of 3600 seconds is 0.25 progress: shown as elapsed 00:15:00 counting up and as the
        // 2700 seconds left counting down.
        assertEquals(FocusTimerReading("00:15:00", 0.25f, isCountUp = true, isOverdue = false),
            readFocusTimer(start.toString(), null, "countup", start.plusSeconds(900)))
        assertEquals(FocusTimerReading("00:45:00", 0.25f, isCountUp = false, isOverdue = false),
            readFocusTimer(start.toString(), end.toString(), "countdown", start.plusSeconds(900)))
        // 65 seconds past the end the reading shows the overrun with a plus sign.
        val overdue = readFocusTimer(start.toString(), end.toString(), "countdown", end.plusSeconds(65))
        assertEquals("+00:01:05", overdue.text)
        assertTrue(overdue.isOverdue)
        assertFalse(overdue.isCountUp)
    }
}
