/*
 * Seeds three finished records through the repository inside AppRule's block, so they are stored
 * and synced before MainActivity launches. The test then checks that the analytics screen totals
 * the day by category and shows a sleep span crossing midnight under the day it started. It also
 * checks that history runs newest first, that a record can be deleted locally and on the server,
 * and that the list can be hidden.
 */
package com.example.todoapp

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val today = LocalDate.now()
    /**
     * Builds an ISO instant string for a local clock time on a given date in the system zone,
     * which is the form the records store for start and end times.
     */
    private fun at(date: LocalDate, hour: Int, minute: Int = 0) =
        date.atTime(LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault()).toInstant().toString()

    /**
     * A finished record whose plan start equals its actual start and whose plan end is empty.
     */
    private fun finished(id: Long, category: String, task: String, date: LocalDate, start: String, end: String) = TodoEntity(
        id = id, date = date.toString(), category = category, task = task, status = "finish", planStart = start,
        planEnd = "", startTime = start, endTime = end, metExpectation = true, actualResult = "done"
    )

    @get:Rule(order = 0)
    val app = AppRule {
        runBlocking {
            Graph.repository.saveAndSync(finished(1L, "学习", "morning study", today, at(today, 9), at(today, 10, 30)))
            Graph.repository.saveAndSync(finished(2L, "学习", "afternoon study", today, at(today, 14), at(today, 14, 30)))
            // The sleep record is dated yesterday but ends at 07:00 today. Its span of 23:00 to
            // 07:00 is 8 hours, shown below with a next-day marker.
            Graph.repository.saveAndSync(finished(3L, "睡觉", "night", today.minusDays(1), at(today.minusDays(1), 23), at(today, 7)))
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun theDaysTimeSleepAndHistoryShowAndARecordCanBeDeleted() {
        compose.dismissMembershipReminder()
        compose.clickText("统计分析")

        // Today's study time adds up to 90 + 30 = 120 minutes, which also appears as 2h 0m.
        compose.waitForText("学习 (120m)")
        compose.onAllNodesWithText("2h 0m").onFirst().assertExists()
        compose.waitForText("8h 0m · 23:00 - 次日 07:00")
        val texts = compose.screenTexts()
        // The date heading sits directly before the sleep line in screen order, so the span is
        // listed under yesterday, the day it started.
        assertEquals(today.minusDays(1).toString(), texts[texts.indexOf("8h 0m · 23:00 - 次日 07:00") - 1])
        // The afternoon record is listed above the morning one, so history runs from the latest
        // start to the earliest.
        assertTrue(texts.indexOf("[学习] afternoon study") < texts.indexOf("[学习] morning study"))

        // Only the first node with this icon text is clicked. The following waits show that it
        // removes the afternoon record, the one listed first.
        compose.onAllNodesWithText("\uD83D\uDDD1").onFirst().scrollAndClick()
        compose.waitForNoText("[学习] afternoon study")
        // The server-side deletion completes asynchronously, so the test polls the user's server
        // logs for up to 10 seconds.
        compose.waitUntil(10_000) { 2L !in app.user.logs }
        compose.onAllNodesWithText("[学习] morning study").onFirst().assertExists()

        compose.clickText("隐藏")
        compose.waitForNoText("[学习] morning study")
    }
}
