/*
 * Launches the app with AppRule(signedIn = false), so it opens on the auth screen. The tests check
 * the length check, a refusal from the server, and a register-then-login path that ends on the
 * dashboard with a screenshot. Native graphics mode makes Robolectric draw real pixels, so
 * saveScreenshot captures actual content.
 */
package com.example.todoapp

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAndSignInTest {
    @get:Rule(order = 0)
    val app = AppRule(signedIn = false)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun typeCredentials(username: String, password: String) {
        compose.onNodeWithText("账户名").performTextInput(username)
        compose.onNodeWithText("密码").performTextInput(password)
    }

    @Test
    fun aFirstStartShowsTheAuthScreen() {
        compose.waitForText("账户登录")
        compose.onNodeWithText("没有账户？去注册").assertExists()
    }

    @Test
    fun aTooShortPasswordShowsItsMessage() {
        // A three-character password is below the six-character minimum stated in the expected
        // message.
        typeCredentials("alice", "123")
        compose.clickText("登录")
        compose.waitForText("请输入至少3位账户名，且密码需至少6位")
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        // Signing in and then clearing auth leaves an account the server knows, so the wrong
        // password is refused by the server, and its message follows the failure prefix.
        app.signIn()
        SessionManager.clearAuth()
        typeCredentials(app.username, "not-the-password")
        compose.clickText("登录")
        compose.waitForText("操作失败：账户名或密码错误")
    }

    @Test
    fun registerThenLogInReachesTheDashboard() {
        compose.clickText("没有账户？去注册")
        typeCredentials(app.username, app.password)
        compose.clickText("注册")
        compose.waitForText("🎉 注册成功！请直接点击登录。")
        // Registration does not sign in, so login is pressed afterwards without retyping the
        // credentials.
        compose.clickText("登录")

        compose.dismissMembershipReminder()
        compose.waitForText(app.username)
        compose.waitForText("🗓 待执行列表")
        assertTrue(SessionManager.isLoggedIn)
        assertEquals("dashboard", SessionManager.currentScreen)
        // Writes the dashboard to target/screenshots/dashboard.png.
        saveScreenshot(compose.activity.window.decorView, "dashboard")
    }
}
