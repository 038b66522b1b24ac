/*
 * Seeds three pending tasks for today and one finished task from yesterday, then drives the
 * dashboard. The tests delay, delete, complete and start pending tasks, and page between days.
 * Each action is checked on screen and in the local store through stored(), and the deletion is
 * also checked on the server. Task 4 is saved after task 2, so the newest-first order puts it
 * ahead of the others.
 */
package com.example.todoapp

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import java.time.Instant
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
class DashboardOverviewTest {
    private val today = LocalDate.now()
    private val zone = ZoneId.systemDefault()
    /**
     * Whole-hour instant in the system zone, as an ISO string.
     */
    private fun at(date: LocalDate, hour: Int) = date.atTime(LocalTime.of(hour, 0)).atZone(zone).toInstant().toString()

    @get:Rule(order = 0)
    val app = AppRule {
        runBlocking {
            // Has neither plan start nor plan end, so it carries no time range on the dashboard.
            Graph.repository.saveAndSync(
                TodoEntity(1L, today.toString(), "学习", "flexible reading", status = "pending", planStart = "", planEnd = "")
            )
            // A countdown task planned for 20:00 to 21:00 today. Its range is what the delay step
            // shifts.
            Graph.repository.saveAndSync(
                TodoEntity(
                    2L, today.toString(), "学习", "planned writing", timingMode = "countdown", status = "pending",
                    planStart = at(today, 20), planEnd = at(today, 21)
                )
            )
            Graph.repository.saveAndSync(
                TodoEntity(4L, today.toString(), "学习", "to drop", status = "pending", planStart = "", planEnd = "")
            )
            // Yesterday's finished record lasts 3600 seconds. It is the single item counted when
            // the previous day is viewed.
            Graph.repository.saveAndSync(
                TodoEntity(
                    3L, today.minusDays(1).toString(), "固定", "yesterday's walk", status = "finish",
                    planStart = at(today.minusDays(1), 8), planEnd = "", startTime = at(today.minusDays(1), 8),
                    endTime = at(today.minusDays(1), 9), realDuration = 3600L
                )
            )
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Reads the row straight from the local store, giving null once the row is deleted.
     */
    private fun stored(id: Long) = localLogs().firstOrNull { it.id == id }

    @Test
    fun aPendingTaskCanBeDelayedDeletedCompletedAndStarted() {
        compose.dismissMembershipReminder()
        compose.waitForText("已同步")
        compose.waitForText("20:00 - 21:00")

        // Delaying shifts both ends of the range by 10 minutes, so 20:00 becomes 20:10 and the
        // stored planStart moves by 600 seconds.
        compose.clickText("延迟启动")
        compose.waitForText("20:10 - 21:10")
        assertEquals(Instant.parse(at(today, 20)).plusSeconds(600).toString(), stored(2L)!!.planStart)

        // The newest task comes first.
        compose.onAllNodesWithText("删除")[0].scrollAndClick()
        compose.waitForNoText("[学习] to drop")
        // The row must be gone both locally and on the server.
        compose.waitUntil(10_000) { stored(4L) == null && 4L !in app.user.logs }

        compose.clickText("标记完成")
        compose.waitForNoText("[学习] flexible reading")
        // Completing removes the flexible task from the pending list and stores status finish for
        // it.
        assertEquals("finish", stored(1L)!!.status)

        // Starting the planned task opens the focus screen and stores it as running.
        compose.clickText("判定结果")
        compose.waitForText("⏹ 结束 / 中止")
        compose.onNodeWithText("planned writing").assertExists()
        assertEquals("running", stored(2L)!!.status)
    }

    @Test
    fun thePreviousDayShowsTheBannerAndItsRecordsAndNextStopsAtToday() {
        compose.dismissMembershipReminder()
        compose.waitForText("$today · 今天")

        compose.onNodeWithContentDescription("前一天").performClick()
        compose.waitForText("📋 ${today.minusDays(1)} 概览")
        compose.waitForText("📅 正在查看往日记录", substring = true)
        // Only yesterday's finished record belongs to that date, hence one item.
        compose.waitForText("1 项")

        compose.onNodeWithContentDescription("后一天").performClick()
        compose.waitForText("$today · 今天")
        assertTrue(compose.onAllNodesWithText("📅 正在查看往日记录", substring = true).fetchSemanticsNodes().isEmpty())
        // A second forward press from today must do nothing: the header stays on today and the
        // view model's selectedDate is still today.
        compose.onNodeWithContentDescription("后一天").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("$today · 今天").assertExists()
        assertEquals(today, ViewModelProvider(compose.activity)[TodoViewModel::class.java].selectedDate)
    }
}
