package com.example.todoapp

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

// Under Robolectric like the rest: outside it OkHttp would probe the android.jar on the class path.
@RunWith(RobolectricTestRunner::class)
class StudyTimerApiTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // A new server for every test keeps users from one test out of the next, and the property
        // must be set before any API call reads it.
        server = StubServer().start()
        System.setProperty("todoapp.api.baseUrl", server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun signupAndLoginGiveATokenAndTheUser() = runBlocking {
        StudyTimerApi.signup("alice", "secret123")
        val response = StudyTimerApi.login("alice", "secret123")

        // A login returns a non-blank token that resolves to the same user, and a new account has
        // no active membership.
        assertFalse(response.accessToken.isNullOrBlank())
        assertEquals("alice", StudyTimerApi.me(response.accessToken!!).user?.getDisplayName())
        assertFalse(response.membership!!.active)
    }

    @Test
    fun aRefusedLoginReachesTheCallerWithTheServersMessage() = runBlocking {
        StudyTimerApi.signup("bob", "secret123")
        try {
            StudyTimerApi.login("bob", "wrong-password")
            fail("a wrong password must not log in")
        } catch (e: StudyTimerApiException) {
            // The server's message and status code both reach the caller through the exception.
            assertEquals("账户名或密码错误", e.message)
            assertEquals(401, e.statusCode)
        }
    }

    @Test
    fun logsAreKeptPerUser() = runBlocking {
        StudyTimerApi.signup("carol", "secret123")
        StudyTimerApi.signup("dave", "secret123")
        val carol = StudyTimerApi.login("carol", "secret123").accessToken!!
        val dave = StudyTimerApi.login("dave", "secret123").accessToken!!

        // The log is uploaded only under carol's token, and fetching with dave's token returns
        // nothing, so logs are kept per user.
        StudyTimerApi.uploadLog(carol, TodoSession(id = 7L, date = "2026-12-01", task = "read", status = "finish"))

        assertEquals(listOf("read"), StudyTimerApi.fetchLogs(carol).map { it.task })
        assertTrue(StudyTimerApi.fetchLogs(dave).isEmpty())
    }
}
