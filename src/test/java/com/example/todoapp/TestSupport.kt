package com.example.todoapp

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import stubs.StubServer

/**
 * Runs before the activity starts (give it the lower rule order): starts the stand-in server on a
 * free loopback port, points the app at it, gives the app a fresh session and database, and signs a
 * new user up and in unless told not to, then runs seed. Unless withUpdate, the server announces no
 * newer version.
 */
class AppRule(
    private val signedIn: Boolean = true,
    private val withUpdate: Boolean = false,
    private val seed: AppRule.() -> Unit = {}
) : ExternalResource() {
    lateinit var server: StubServer
    lateinit var dataDir: File
    val username = "u" + UUID.randomUUID().toString().take(8)
    val password = "secret123"
    val user: StubServer.User get() = server.users.getValue(username)

    override fun before() {
        dataDir = Files.createTempDirectory("stubs").toFile()
        File("stubs").copyRecursively(dataDir, overwrite = true)
        if (!withUpdate) {
            val record = File(dataDir, "release.json")
            record.writeText(record.readText().replace(Regex("\"versionCode\": \\d+"), "\"versionCode\": 1"))
        }
        server = StubServer(dataDir).start()
        System.setProperty("todoapp.api.baseUrl", server.baseUrl)

        // The app keeps its session and database in singletons that outlive one test's application.
        val context = ApplicationProvider.getApplicationContext<Context>()
        SessionManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }
            .set(SessionManager, context.getSharedPreferences("todo_session_prefs", Context.MODE_PRIVATE))
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
            (field.get(null) as AppDatabase?)?.close()
            field.set(null, null)
        }
        Graph.provide(context)
        if (signedIn) signIn()
        seed()
    }

    fun signIn() = runBlocking {
        StudyTimerApi.signup(username, password)
        SessionManager.saveAuthSession(StudyTimerApi.login(username, password))
    }

    override fun after() {
        server.stop()
    }
}

// Every text on screen, in all windows, in tree order.
fun AndroidComposeTestRule<*, *>.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    try {
        waitUntil(timeoutMillis) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" not shown; the screen shows ${screenTexts()}", e)
    }
}

fun AndroidComposeTestRule<*, *>.waitForNoText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }
}

// Scrolls the node into view where it lies in a scrolling column, then runs its click action, which a
// snackbar over it would otherwise catch.
fun SemanticsNodeInteraction.scrollAndClick(): SemanticsNodeInteraction {
    runCatching { performScrollTo() }
    return performSemanticsAction(SemanticsActions.OnClick)
}

fun AndroidComposeTestRule<*, *>.clickText(text: String) {
    waitForText(text)
    onNodeWithText(text).scrollAndClick()
}

// A member-less user is reminded of membership whenever the dashboard opens.
fun AndroidComposeTestRule<*, *>.dismissMembershipReminder() = clickText("稍后再说")

fun localLogs(): List<TodoEntity> = runBlocking { Graph.repository.dao.getAllLogsSync() }
