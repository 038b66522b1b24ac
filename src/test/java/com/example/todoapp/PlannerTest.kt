package com.example.todoapp

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlannerTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now()

    @Before
    fun openTimerSection() {
        compose.dismissMembershipReminder()
        compose.clickText("时间记录")
        compose.waitForText("🚀 规划今日待办事项")
    }

    /**
     * A getter rather than a stored value, because compose.activity only exists once the test is
     * running, not when the class is constructed.
     */
    private val viewModel get() = ViewModelProvider(compose.activity)[TodoViewModel::class.java]

    /**
     * Fails unless exactly one pending row has that task name.
     */
    private fun pending(task: String) = localLogs().single { it.task == task && it.status == "pending" }

    @Test
    fun countUpAndCountdownTasksReachThePendingListWithTimesAndBadges() {
        compose.onNodeWithText("1. 事项名称 *").performTextInput("count up")
        compose.clickText("+ 添加到待办")
        // The form is cleared once the save has been synced.
        compose.waitUntil(10_000) { viewModel.taskName.isEmpty() }

        compose.onNodeWithText("1. 事项名称 *").performTextInput("count down")
        // Chooses countdown mode and a start of now, and the 30-minute chip below sets planEnd 30
        // × 60 = 1800 seconds after planStart.
        compose.clickText("倒计时")
        compose.clickText("从现在开始")
        // The chips scroll sideways inside the scrolling page: bring their row into view first.
        compose.onNodeWithText("+ 添加到待办").performScrollTo()
        compose.clickText("30 分钟")
        compose.clickText("+ 添加到待办")
        // Waits for the second save to reach the local store before leaving the form.
        compose.waitUntil(10_000) { localLogs().any { it.task == "count down" } }

        compose.clickText("总览")
        val countUp = pending("count up")
        val countDown = pending("count down")
        assertEquals(30L * 60, Duration.between(Instant.parse(countDown.planStart), Instant.parse(countDown.planEnd)).seconds)
        // The count-up task shows only its start time, while the countdown task shows its full
        // range, each formatted by the app's own helpers.
        compose.waitForText("${formatDisplayTime(countUp.planStart)} 开始")
        compose.waitForText(formatDisplayRange(countDown.planStart, countDown.planEnd))
        compose.onNodeWithText("⏱ 正计时").assertExists()
        compose.onNodeWithText("⏳ 倒计时").assertExists()
    }

    @Test
    fun anEmptyNameShowsItsError() {
        // Submits without entering a name.
        compose.clickText("+ 添加到待办")
        compose.waitForText("任务名称不能为空")
    }

    @Test
    fun startingAtOnceOpensTheFocusScreen() {
        compose.onNodeWithText("1. 事项名称 *").performTextInput("deep work")
        compose.clickText("✨ 开始执行")
        compose.waitForText("⏹ 结束 / 中止")
        compose.onNodeWithText("deep work").assertExists()
        // Starting at once stores a running row instead of a pending one.
        assertEquals("running", localLogs().single().status)
    }

    @Test
    fun aManualEntryForYesterdayIsRecordedAndOneForTomorrowIsRefused() {
        // Opens the manual-entry form that the rest of this test fills in.
        compose.clickText("从未到时段开始")
        compose.onNodeWithText("开始日期 (年-月-日)").performTextReplacement(today.plusDays(1).toString())
        compose.onNodeWithText("任务描述").performTextInput("late entry")
        compose.clickText("确认补录")
        // A start date after today is refused with an error. The single row found at the end shows
        // that nothing was stored for this attempt.
        compose.waitForText("补录开始日期不能晚于今天")

        compose.onNodeWithText("开始日期 (年-月-日)").performTextReplacement(today.minusDays(1).toString())
        compose.clickText("确认补录")
        // The form closes once the entry is accepted.
        compose.waitForNoText("📝 补录记录")
        compose.waitUntil(10_000) { app.server.users[app.username]?.logs?.values?.any { it.task == "late entry" } == true }

        // The entry is dated yesterday, so the view steps back one day before opening the
        // analytics list.
        compose.onNodeWithContentDescription("前一天").performClick()
        compose.clickText("统计分析")
        compose.waitForText("[学习] late entry")
        val entry = localLogs().single()
        assertEquals(today.minusDays(1).toString(), entry.date)
        // The entry is stored under yesterday's date and flagged as manual.
        assertEquals(true, entry.isManual)
    }
}
