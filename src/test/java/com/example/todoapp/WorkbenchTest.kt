/*
 * Drives the workbench under Robolectric against the in-process server, checking both the screen
 * and what the server stored through app.user. The rule orders matter: AppRule (order 0) starts
 * the server and signs in before the compose rule (order 1) launches MainActivity, and open moves
 * each test onto the workbench and waits for its synced notice before the body runs. today is the
 * device's local date, the key the plans and reviews are looked up by.
 */
package com.example.todoapp

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now().toString()

    private fun openWorkbench() {
        // Needed on every dashboard open, including after the recreate in the plan test.
        compose.dismissMembershipReminder()
        compose.clickText("今日工作台")
        compose.waitForText("工作台已同步")
    }

    @Before
    fun open() = openWorkbench()

    @Test
    fun aSavedPlanComesBackAfterAReloadAndTickingChangesItsMark() {
        compose.clickText("编辑")
        compose.onNodeWithText("今日主题").performTextInput("sprint day")
        compose.onNodeWithText("今日重点（一行一项）").performTextInput("read paper\nwrite code")
        // Replacement, so 120 takes the place of whatever the field already holds rather than
        // being appended to it.
        compose.onNodeWithText("目标专注分钟").performTextReplacement("120")
        compose.clickText("保存计划")
        // Waits on the server's copy, where the newline has split the input into two priorities.
        compose.waitUntil(10_000) { app.user.plans[today]?.topPriorities == listOf("read paper", "write code") }
        assertEquals(120, app.user.plans.getValue(today).targetFocusMinutes)

        // Recreating the activity drops screen state, so the plan seen afterwards has to come back
        // through a reload.
        compose.activityRule.scenario.recreate()
        openWorkbench()
        compose.waitForText("read paper")
        compose.onNodeWithText("sprint day").assertExists()

        // The first toggleable node is the first priority's tick: ticking stores it with a ✓
        // prefix and ticking again removes the mark.
        compose.onAllNodes(isToggleable()).onFirst().scrollAndClick()
        compose.waitForText("计划项已完成")
        assertEquals(listOf("✓ read paper", "write code"), app.user.plans.getValue(today).topPriorities)
        compose.onAllNodes(isToggleable()).onFirst().scrollAndClick()
        compose.waitUntil(10_000) { app.user.plans.getValue(today).topPriorities.first() == "read paper" }
    }

    @Test
    fun aToDoAddedCompletedAndDeletedChangesTheListAndTheMetric() {
        compose.clickText(WorkbenchTab.TASKS.label)
        compose.onNodeWithText("新增任务").performTextInput("buy milk")
        compose.clickText("添加")
        compose.waitForText("buy milk")
        // The done-over-total task count, here none of one.
        compose.waitForText("0/1")

        compose.clickText("完成")
        compose.waitForText("1/1")
        compose.waitForText("撤回")
        assertEquals("done", app.user.tasks.single().status)

        compose.clickText("删除")
        compose.waitForText("确定删除「buy milk」吗？")
        // Nothing is removed until the dialog is confirmed; only then does the server's list
        // empty.
        compose.clickText("确认删除")
        compose.waitForNoText("buy milk")
        assertTrue(app.user.tasks.isEmpty())
    }

    @Test
    fun habitsAddedShowTheirNamesAndACheckInCountsForItsOwnRow() {
        // The row's buttons are siblings of its habit's name.
        fun inRowOf(name: String) = hasAnySibling(hasText(name))
        compose.clickText(WorkbenchTab.HABITS.label)
        for (name in listOf("early rise", "read 20 pages")) {
            // Replacement clears the previous habit name before the next one goes in.
            compose.onNodeWithText("\u6253\u5361\u76ee\u6807").performTextReplacement(name)
            // Adding is blocked while the previous add or its reload is in flight.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("\u6dfb\u52a0") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.clickText("\u6dfb\u52a0")
            // The field shows the typed name too; the row shows up only after the add has cleared it.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("删除习惯") and inRowOf(name)).fetchSemanticsNodes().isNotEmpty() }
        }
        compose.waitForText("0/2")
        compose.onNodeWithText("early rise").assertExists()

        // Matching by row sends the check-in to the second habit and leaves the first row's button
        // untouched.
        compose.onNode(hasText("\u6253\u5361") and inRowOf("read 20 pages")).scrollAndClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("今日已打卡", substring = true) and inRowOf("read 20 pages")).fetchSemanticsNodes().isNotEmpty() }
        compose.waitForText("1/2")
        compose.onNode(hasText("\u6253\u5361") and inRowOf("early rise")).assertExists()
        // Exactly one check-in is stored, for the second habit's id.
        assertEquals(listOf(app.user.habits.single { it.name == "read 20 pages" }.id), app.user.checkins.map { it.habitId })
    }

    @Test
    fun theReviewNeedsAMembershipAndIsStoredOnceThereIsOne() {
        compose.clickText(WorkbenchTab.REVIEW.label)
        compose.onNodeWithText(REVIEW_SUMMARY_LABEL).performTextInput("a full day")
        compose.onNodeWithText(REVIEW_ENERGY_LABEL).performTextInput("8")
        compose.clickText("\u4fdd\u5b58\u590d\u76d8")
        // Without an active membership the save is refused and nothing reaches the server.
        compose.waitForText("每日复盘是会员功能，开通会员后即可保存")
        assertTrue(app.user.reviews.isEmpty())

        compose.clickText("去续费")
        compose.waitForText("会员中心")
        // Billing is not part of the stand-in: only test code makes a member.
        app.user.memberExpiresAt = Instant.now().plus(30, ChronoUnit.DAYS).toString()
        // Refreshing fetches the membership again, which the server now reports active from the
        // changed expiry date.
        compose.clickText("刷新状态")
        compose.waitForText("状态：会员有效")
        compose.clickText("关闭")

        // The review fields kept their text through the member center, so the same click now
        // stores them.
        compose.clickText("\u4fdd\u5b58\u590d\u76d8")
        compose.waitForText("复盘已保存")
        val review = app.user.reviews.getValue(today)
        assertEquals("a full day", review.summary)
        assertEquals(8, review.energyLevel)
    }
}
