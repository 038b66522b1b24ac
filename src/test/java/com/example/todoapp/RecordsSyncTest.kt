/*
 * Calls the repository directly, without launching an activity, to check how saves, fetches,
 * carry-forward and deletes keep the local store and the signed-in user's server logs in step. The
 * tests mix repository.saveAndSync, which also uploads, with dao.insertLog, which only writes
 * locally. This sets up rows that the server has or has not seen.
 */
package com.example.todoapp

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordsSyncTest {
    @get:Rule
    val app = AppRule()

    private val repository get() = Graph.repository
    private val today = LocalDate.now()

    private fun record(id: Long, date: LocalDate = today, status: String = "finish", planStart: String = "") = TodoEntity(
        id = id, date = date.toString(), category = "学习", task = "task $id", status = status,
        planStart = planStart, planEnd = ""
    )

    @Test
    fun aSaveWhileLoggedInEndsSyncedLocallyAndOnTheServer() = runBlocking {
        val status = repository.saveAndSync(record(1L))

        assertEquals(SyncStatusInfo("已同步", SyncTone.SUCCESS), status)
        assertTrue(localLogs().single().isSynced)
        assertEquals("task 1", app.user.logs.getValue(1L).task)
    }

    @Test
    fun aSaveWhileLoggedOutWaitsForLoginWithItsCount() = runBlocking {
        // With auth cleared, the save can only be stored locally, and the returned status counts
        // the one row that is waiting.
        SessionManager.clearAuth()

        val status = repository.saveAndSync(record(2L))

        assertEquals(SyncStatusInfo("等待登录后自动同步 1", SyncTone.WARNING), status)
        assertFalse(localLogs().single().isSynced)
        assertTrue(app.user.logs.isEmpty())
    }

    @Test
    fun aFetchKeepsAnUnsyncedLocalRowAndFollowsTheCloud() = runBlocking {
        // Row 3 is synced and then removed on the server, row 4 exists only on the server, and row
        // 5 exists only locally and unsynced.
        repository.saveAndSync(record(3L))
        app.user.logs.remove(3L)
        app.user.logs[4L] = record(4L).toSession()
        repository.dao.insertLog(record(5L))

        repository.fetchFromCloud()

        // After the fetch the cloud decides for synced rows, so row 3 is dropped and row 4
        // arrives, while the unsynced row 5 is kept and uploaded.
        assertEquals(setOf(4L, 5L), localLogs().map { it.id }.toSet())
        assertTrue(5L in app.user.logs)
    }

    @Test
    fun yesterdaysPendingTaskIsCarriedToTodayWithItsClockTimes() = runBlocking {
        val zone = ZoneId.systemDefault()
        val yesterdayNine = LocalDateTime.of(today.minusDays(1), java.time.LocalTime.of(9, 30))
        val planStart = yesterdayNine.atZone(zone).toInstant().toString()
        // Inserted only locally, yet the carry-forward still reaches the server, as the last
        // assertion shows.
        repository.dao.insertLog(record(7L, today.minusDays(1), "pending", planStart))

        repository.carryForwardPendingTasks(today)

        val carried = localLogs().single()
        assertEquals(today.toString(), carried.date)
        // The date moves to today, but the clock time of 09:30 in the system zone is kept.
        assertEquals(LocalDateTime.of(today, java.time.LocalTime.of(9, 30)), LocalDateTime.ofInstant(Instant.parse(carried.planStart), zone))
        assertEquals(today.toString(), app.user.logs.getValue(7L).date)
    }

    @Test
    fun aDeleteRemovesTheRowLocallyAndOnTheServer() = runBlocking {
        repository.saveAndSync(record(8L))

        // Deleting returns a status whose tone is success.
        val status = repository.deleteLog(8L)

        assertEquals(SyncTone.SUCCESS, status.tone)
        assertTrue(localLogs().isEmpty())
        assertTrue(app.user.logs.isEmpty())
    }
}
