/*
 * Starts FocusTimerService directly with a countdown intent and checks that it runs in the
 * foreground with an ongoing notification showing the task name and the time left until
 * TARGET_TIME.
 */
package com.example.todoapp

import android.app.Notification
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FocusTimerServiceTest {
    @Test
    fun itRunsInTheForegroundWithTheTaskAndItsCountdown() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), FocusTimerService::class.java)
            .putExtra("TASK_NAME", "write chapter")
            .putExtra("START_TIME", Instant.now().minusSeconds(600).toString())
            .putExtra("TARGET_TIME", Instant.now().plusSeconds(1800).toString())
            .putExtra("TIMING_MODE", "countdown")
        // startCommand(0, 1) delivers the built intent to onStartCommand, so the notification is
        // posted from these extras.
        val service = Robolectric.buildService(FocusTimerService::class.java, intent).create().startCommand(0, 1).get()

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("write chapter", notification.extras.getString(Notification.EXTRA_TITLE))
        val text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The target is 1800 seconds ahead when the intent is built and a few seconds may pass
        // before the text is read, so 29:50 through 30:00 are accepted. The START_TIME 600 seconds
        // earlier does not enter into the remaining time.
        assertTrue(text, Regex("""倒计时 00:(29:[5-9]\d|30:00)""").matches(text))
        // The notification must be marked ongoing, so it cannot be swiped away while the timer
        // runs.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }
}
