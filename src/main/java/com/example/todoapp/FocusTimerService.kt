/*
 * Keeps a foreground notification that shows the focus task and its timer. onStartCommand stores
 * the extras and starts a handler ticker. Each tick rebuilds the notification from those stored
 * values through readFocusTimer, which measures against the current time, so a late tick shows
 * correct time. onDestroy removes the ticker.
 */
package com.example.todoapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat

/**
 * Foreground service of a focus session: an ongoing notification with the task and its live timer,
 * from the extras it is started with. stopService ends it.
 */
class FocusTimerService : Service() {
    /**
     * The main looper runs the ticker on the main thread, which is the thread onDestroy removes it
     * from.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var taskName: String? = null
    private var targetTime: String? = null
    private var startTime: String? = null
    private var timingMode: String? = null

    /**
     * The ticker posts itself again after every update and stops only when removeCallbacks is
     * called.
     */
    private val ticker = object : Runnable {
        override fun run() {
            getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, buildNotification())
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        taskName = intent?.getStringExtra("TASK_NAME")
        targetTime = intent?.getStringExtra("TARGET_TIME")
        startTime = intent?.getStringExtra("START_TIME")
        timingMode = intent?.getStringExtra("TIMING_MODE")
        // Creating a channel that already exists does not create a duplicate, so doing this on
        // every start is harmless.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "专注计时", NotificationManager.IMPORTANCE_LOW)
        )
        startForeground(NOTIFICATION_ID, buildNotification())
        // Removing before posting means a second start command restarts the existing ticker
        // instead of adding a second one.
        handler.removeCallbacks(ticker)
        handler.postDelayed(ticker, 1000L)
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        val reading = readFocusTimer(startTime, targetTime, timingMode)
        val label = when {
            // Count-up is checked first, then overdue, and countdown is the remaining case.
            reading.isCountUp -> "正计时"
            reading.isOverdue -> "已超时"
            else -> "倒计时"
        }
        val openApp = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        // setOnlyAlertOnce keeps the once-a-second updates silent. A blank task name falls back to
        // the default title.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(taskName?.ifBlank { null } ?: "正在专注")
            .setContentText("$label ${reading.text}")
            .setContentIntent(openApp)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    private companion object {
        const val CHANNEL_ID = "focus_timer"
        const val NOTIFICATION_ID = 1001
    }
}
