/*
 * Opens the app straight on the focus screen with a count-up session that began an hour earlier.
 * The tests check the running timer, the back-press guard, note saving across an activity
 * recreate, and the finish and abort reviews that write the final record. AppRule's block stores
 * the session and sets SessionManager.activeSession and currentScreen before MainActivity
 * launches, which is why the app opens on that screen. Every test first cancels the prompt shown
 * at launch, and the finish and abort tests end by reading the single local record and the server
 * copy under id 42.
 */
package com.example.todoapp

import android.app.Application
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// A phone's height, so that the review's save button, pinned to the bottom, is on screen.
@Config(qualifiers = "w411dp-h891dp")
class FocusAndReviewTest {
    // A count-up session started an hour ago, left open on the focus screen.
    private val session = TodoSession(
        id = 42L, date = LocalDate.now().toString(), category = "学习", task = "write chapter", expectation = "two pages",
        timingMode = "countup", status = "running", planStart = Instant.now().minusSeconds(3600).toString(),
        startTime = Instant.now().minusSeconds(3600).toString()
    )

    @get:Rule(order = 0)
    val app = AppRule {
        // The session is saved through mapSessionToEntity, so the local row and the server log
        // both carry id 42, which the tests read later.
        runBlocking { Graph.repository.saveAndSync(Graph.repository.mapSessionToEntity(session)) }
        SessionManager.activeSession = session
        SessionManager.currentScreen = "focus"
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun declineTheOverlayPrompt() {
        // Every test starts by pressing the cancel button of the prompt shown at launch.
        compose.clickText("取消")
    }

    /**
     * Picks the one screen text shaped like hh:mm:ss. single fails if no text or several texts
     * match.
     */
    private fun timerText() = compose.screenTexts().single { Regex("""\d{2}:\d{2}:\d{2}""").matches(it) }

    @Test
    fun theCountUpTimerAdvancesAndBackOnlyShowsAToast() {
        compose.waitForText("write chapter")
        val first = timerText()
        // The session started 3600 seconds ago, so the count-up must read 01:00:ss.
        assertTrue(first, first.startsWith("01:00:"))
        // Sleeping 1.5 seconds makes sure at least one second boundary passes before the test
        // polls for a changed value.
        Thread.sleep(1_500)
        compose.waitUntil(5_000) { timerText() != first }

        // Back must not leave the screen: it only shows a toast, and the end button stays.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertEquals("请点击页面下方的 结束/中止 按钮来处理当前任务", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("⏹ 结束 / 中止").assertExists()
    }

    @Test
    fun typedNotesAreKeptAcrossARestartAndStoredOnSave() {
        compose.onNodeWithText("记录心得 / 不会的点 (自动防丢)").performTextInput("idea one")
        // Typing updates SessionManager's active session, and that session is what survives the
        // recreate below.
        compose.waitUntil(5_000) { SessionManager.activeSession?.runningNotes == "idea one" }

        // Recreating the activity brings the launch prompt back, so it is cancelled again before
        // the notes are checked.
        compose.activityRule.scenario.recreate()
        compose.clickText("取消")
        compose.waitForText("idea one")

        compose.clickText("保存笔记")
        // Saving writes the notes into the single local row.
        compose.waitUntil(10_000) { localLogs().single().runningNotes == "idea one" }
        assertEquals("笔记已保存到数据库 ✓", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun finishingLeadsThroughTheReviewToAStoredRecordAndStopsTheService() {
        // The focus screen starts FocusTimerService with the task name, start time and timing mode
        // as extras, and START_TIME is the session's own start string.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService
        assertEquals(FocusTimerService::class.java.name, started.component?.className)
        assertEquals("write chapter", started.getStringExtra("TASK_NAME"))
        assertEquals(session.startTime, started.getStringExtra("START_TIME"))
        assertEquals("countup", started.getStringExtra("TIMING_MODE"))

        compose.clickText("⏹ 结束 / 中止")
        compose.clickText("🎉 完成该项任务")
        compose.waitForText("任务交付复盘")
        // Finishing stops the service while the review is still open, before anything is saved.
        val stopped = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStoppedService
        assertEquals(FocusTimerService::class.java.name, stopped.component?.className)

        compose.onNodeWithText("实际达成岗位目标").performTextInput("wrote both pages")
        compose.clickText("确认入库")

        compose.dismissMembershipReminder()
        compose.waitForText("🗓 待执行列表")
        compose.waitUntil(10_000) { app.user.logs[42L]?.status == "finish" }
        val record = localLogs().single()
        assertEquals("finish", record.status)
        assertEquals("wrote both pages", record.actualResult)
        // The duration is about an hour: 3600 seconds plus the test's own run time, with up to 100
        // extra seconds allowed.
        assertTrue(record.realDuration in 3600L..3700L)
        // After saving, no session is active.
        assertEquals(null, SessionManager.activeSession)
    }

    @Test
    fun abortingStoresTheReasonWithStatusAbort() {
        compose.clickText("⏹ 结束 / 中止")
        compose.clickText("❌ 中止该项任务")
        compose.waitForText("任务提前中止")
        compose.onNodeWithText("本次任务提前中断原因").performTextInput("called away")
        compose.clickText("确认入库")

        compose.dismissMembershipReminder()
        // Polls until the server copy carries abort, then checks the stored reason and that an end
        // time was set.
        compose.waitUntil(10_000) { app.user.logs[42L]?.status == "abort" }
        val record = localLogs().single()
        assertEquals("abort", record.status)
        assertEquals("called away", record.abortReason)
        assertNotEquals(null, record.endTime)
    }
}
