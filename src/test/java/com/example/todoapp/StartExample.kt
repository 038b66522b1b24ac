package com.example.todoapp

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer

/**
 * The start example, not a test: starts the stand-in server from stubs/ on 127.0.0.1, points the
 * app at it, launches MainActivity under Robolectric, saves a screenshot of what it shows to
 * target/screenshots/start.png and prints the texts on screen. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    private lateinit var server: StubServer

    @get:Rule(order = 0)
    val standIn = object : ExternalResource() {
        override fun before() {
            server = StubServer(File("stubs")).start()
            System.setProperty("todoapp.api.baseUrl", server.baseUrl)
            println("stand-in server: ${server.baseUrl}")
        }

        override fun after() = server.stop()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        val shot = saveScreenshot(compose.activity.window.decorView, "start")
        println("screenshot: ${shot.absolutePath}")
        println("on screen: ${compose.screenTexts().joinToString(" | ")}")
    }
}
