/*
 * Robolectric tests of UpgradeActivity's download-and-install flow against a local HTTP server.
 * Before each test, the server serves a fixed random body at /app.apk and a 404 at /missing.apk,
 * and SerialConfig gets an offered version and note. After each test, the server stops and those
 * shared settings return to empty. waitFor pumps the main looper while the download runs
 * elsewhere, so results posted to the main thread get handled.
 */
package com.albevex.artworkout.homepage

import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {

    /**
     * Seed 7 gives the same 200,000 bytes on every run, so the saved file can be compared byte for
     * byte.
     */
    private val apk = Random(7).nextBytes(200_000)
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port; base reads it back once the server has
        // started.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app.apk") { ex ->
            ex.sendResponseHeaders(200, apk.size.toLong())
            ex.responseBody.use { it.write(apk) }
        }
        server.createContext("/missing.apk") { ex ->
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        SerialConfig.versionCode = "2.1"
        SerialConfig.versionNote = "Faster brushes"
    }

    @After
    fun stopServer() {
        server.stop(0)
        SerialConfig.pathUrl = ""
        SerialConfig.versionCode = ""
        SerialConfig.versionNote = ""
    }

    /** Idles the main looper until [done] or about ten seconds. */
    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms and gives up after ten seconds instead of hanging. The final idle runs
        // anything posted just as done became true.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun updateDownloadsTheApkAndHandsItToTheInstaller() {
        SerialConfig.pathUrl = "$base/app.apk"
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        assertEquals("v2.1", activity.binding.tvVersion.text.toString())
        assertEquals("Faster brushes", activity.binding.tvContent.text.toString())

        activity.binding.tvUpdate.performClick()
        // A finishing activity marks a successful download and hand-off.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The button shows the downloading label followed by 100% once the whole body has arrived.
        assertEquals(activity.getString(R.string.upgrade_downloading) + "100%", activity.binding.tvUpdate.text.toString())

        // The apk is expected in the external cache dir, or in filesDir when there is none, and
        // named after the offered version 2.1.
        val file = File(activity.externalCacheDir ?: activity.filesDir, "ArtWorkOut_v2.1.apk")
        assertArrayEquals(apk, file.readBytes())
        val app = RuntimeEnvironment.getApplication()
        // The installer intent is read from the application's shadow, where the test expects it to
        // be recorded.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(FileProvider.getUriForFile(app, "com.albevex.artworkout.fileprovider", file), install.data)
        assertEquals("content", install.data!!.scheme)
        // The read grant lets the installer open the content URI that FileProvider produced.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aFailedDownloadKeepsTheScreenAndStartsNoInstaller() {
        // A server error, and no update address at all (the default, not a URL).
        for (url in listOf("$base/missing.apk", "")) {
            // Clears the previous case's toast so that the wait below cannot pass early.
            ShadowToast.reset()
            SerialConfig.pathUrl = url
            val activity = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
            activity.binding.tvUpdate.performClick()
            // Both failures end in a toast, so waiting for one covers the 404 and the empty
            // address alike.
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertNotNull("toast for '$url'", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.isFinishing)
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        }
    }
}
