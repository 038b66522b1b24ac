/*
 * Drives the account panel of MainActivity under Robolectric for the user that AppRule provides,
 * checking logout, account deletion and card redemption. AppRule has order 0, so it is applied
 * outside the Compose rule and runs its setup before the activity launches. The @Before step then
 * opens the user menu, so every test starts from the account panel of app.username.
 */
package com.example.todoapp

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun openUserMenu() {
        compose.dismissMembershipReminder()
        compose.clickText(app.username)
        // Waiting for the account label confirms the menu is open before any test clicks inside
        // it.
        compose.waitForText("账户：${app.username}")
    }

    @Test
    fun logOutRevokesTheTokenAndShowsTheAuthScreen() {
        // The token is read before logging out so the test still holds it afterwards and can ask
        // the server whether it still accepts it.
        val token = SessionManager.accessToken!!
        compose.clickText("退出登录")

        compose.waitForText("账户登录")
        assertFalse(SessionManager.isLoggedIn)
        try {
            // Calling me with the old token must throw. Reaching fail means the server still
            // accepted the token, and any status other than 401 fails the assertion.
            runBlocking { StudyTimerApi.me(token) }
            fail("the token must be revoked")
        } catch (e: StudyTimerApiException) {
            assertEquals(401, e.statusCode)
        }
    }

    @Test
    fun deletingTheAccountNeedsItsPassword() {
        compose.clickText("注销账户")
        compose.onNodeWithText("输入密码以确认").performTextInput("wrong-one")
        // Toggles the first toggleable node on the page only once. The second confirmation attempt
        // below relies on it still being set.
        compose.onAllNodes(isToggleable()).onFirst().scrollAndClick()
        compose.clickText("确认注销")
        // The wrong-password refusal shows only as a toast, so the test polls Robolectric's latest
        // toast for up to 10 seconds, and the session must survive the refusal.
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "注销失败：密码错误" }
        assertTrue(SessionManager.isLoggedIn)

        // Replaces the wrong password instead of appending to it.
        compose.onNodeWithText("输入密码以确认").performTextReplacement(app.password)
        compose.clickText("确认注销")
        compose.waitForText("账户登录")
        // Deletion is checked in the server's user table as well as in the local session state.
        assertFalse(app.username in app.server.users)
        assertFalse(SessionManager.isLoggedIn)
    }

    @Test
    fun aNewUserIsNotAMemberAndARedeemedCodeIsRefused() {
        compose.clickText("会员中心 · 未开通或已过期")
        compose.waitForText("状态：未开通或已过期")
        compose.onNodeWithText("卡密").performTextInput("CARD-0001")
        compose.clickText("兑换")
        compose.waitForText("兑换失败：卡密无效或已被使用")
        // A refused code must leave the cached membership inactive.
        assertFalse(SessionManager.currentMembership!!.active)
    }
}
