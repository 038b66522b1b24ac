/*
 * Checks the update flow when AppRule is built to announce an update. The dialog appears at
 * launch, a good download is checked against the announced SHA-256 and handed to the package
 * installer, and a corrupted file makes the app open the web download page instead. Each outcome
 * is observed as the next activity that the Robolectric shadow records as started.
 */
package com.example.todoapp

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule(order = 0)
    val app = AppRule(withUpdate = true)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Hex digest of the whole file, two lowercase digits per byte, in the form compared against
     * the announced hash.
     */
    private fun sha256(file: File) = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    private fun startedActivity(): Intent {
        var intent: Intent? = null
        // Polls for up to 15 seconds because the download and check run asynchronously.
        // nextStartedActivity removes the recorded intent it returns, so that intent is captured
        // inside the loop.
        compose.waitUntil(15_000) {
            intent = shadowOf(compose.activity).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    @Before
    fun waitForTheUpdateDialog() {
        compose.dismissMembershipReminder()
        compose.waitForText("发现新版本 1.1.0")
        compose.waitForText("• 专注页计时与通知同步")
    }

    @Test
    fun theDownloadIsCheckedAndHandedToTheInstaller() {
        // Makes the shadow package manager report that install requests are allowed, which this
        // path needs in order to reach the installer intent.
        shadowOf(compose.activity.packageManager).setCanRequestPackageInstalls(true)
        compose.clickText("下载并安装")

        val install = startedActivity()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val downloaded = File(compose.activity.cacheDir, "updates/todoapp-1.1.0.apk")
        val announced = runBlocking { StudyTimerApi.getAppUpdateInfo().app!! }
        assertEquals(announced.sha256, sha256(downloaded))
    }

    @Test
    fun aCorruptedDownloadFallsBackToTheWebPage() {
        // Overwrites the APK in app.dataDir with bytes whose hash cannot match the announcement,
        // so verification fails after the download.
        File(app.dataDir, "todoapp-1.1.0.apk").writeText("damaged on the way")
        compose.clickText("下载并安装")

        val page = startedActivity()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("${app.server.baseUrl}/download", page.dataString)
        compose.waitForText("安装包校验失败，已为你打开网页下载")
    }
}
