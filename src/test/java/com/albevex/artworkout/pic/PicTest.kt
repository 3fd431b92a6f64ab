package com.albevex.artworkout.pic

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.albevex.artworkout.MainActivity
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.dial.LoadingDialog
import com.albevex.artworkout.utils.PerMissionDialog
import com.albevex.artworkout.utils.PicFile
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PicTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var url: String

    /** A 4x screen-sized PNG (the default screen is 320 x 470 px). */
    private val png = ByteArrayOutputStream().also {
        // 1280 x 1880 is 4 x 320 by 4 x 470, so the wallpaper test can tell a picture scaled to
        // the display from one kept at its own size.
        ImageIO.write(BufferedImage(1280, 1880, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    @Before
    fun serveAndStayOffline() {
        // Port 0 lets the system pick a free port, which url reads back below; a backlog of 0
        // means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path under /024/ answers 200 with the same PNG bytes, so any file name there
        // works; paths with no context, such as /gone/ below, get the server's 404.
        server.createContext("/024/") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        url = "http://127.0.0.1:${server.address.port}/024/wall.png"
        // Glide loads only from this machine: the grid's own remote URLs fail at once.
        Glide.get(app).registry.replace(GlideUrl::class.java, InputStream::class.java,
            object : ModelLoaderFactory<GlideUrl, InputStream> {
                override fun build(f: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                    override fun handles(model: GlideUrl) = model.toURL().host == "127.0.0.1"
                    // HttpUrlFetcher opens the local URL with a 2500 ms timeout, so a failing load
                    // ends well within await's 10 s.
                    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                        ModelLoader.LoadData(model, HttpUrlFetcher(model, 2500))
                }
                override fun teardown() {}
            })
    }

    @After
    fun tearDown() {
        // The ad test sets these statics; they are put back so that later tests in the same
        // process run without ads and without a reward.
        SerialConfig.adFlag = 0
        AdUtil.rewarded = false
        // This drops the Glide singleton that holds the replaced registry, so the next @Before
        // registers its loader on a fresh instance.
        Glide.tearDown()
        server.stop(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each pass idles the looper before it checks, so results posted back from background threads
     * get run; after 10 s the assertTrue fails with the given name.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume, using the same extras that the
     * grid's tap sends in the first test.
     */
    private fun openDetail(imageUrl: String = url): PicDetailActivity {
        val intent = Intent(app, PicDetailActivity::class.java).putExtra("imageUrl", imageUrl).putExtra("title", "湖畔")
        return Robolectric.buildActivity(PicDetailActivity::class.java, intent).setup().get()
    }

    private fun awaitDownload() {
        // The file is named only by the last path part of the served URL; its bytes must equal the
        // PNG exactly, and the toast must name its absolute path.
        val file = PicFile("wall.png")!!
        await("download toast") { ShadowToast.getTextOfLatestToast() == "图片已保存到 ${file.absolutePath}" }
        assertArrayEquals(png, file.readBytes())
    }

    /**
     * The bitmap last set for the home screen, or null until one is set.
     */
    private fun wallpaper() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun gridShowsTwentyWallpapersInTwoColumnsAndATapOpensThatOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 3 holds PicFragment; FragmentStateAdapter tags each fragment "f" plus its item id,
        // which here is the position, hence "f3".
        activity.binding.vp2.setCurrentItem(3, false)
        idle()
        val rv = (activity.supportFragmentManager.findFragmentByTag("f3") as PicFragment).binding.rvPicList
        assertEquals(20, rv.adapter!!.itemCount)
        assertEquals(2, (rv.layoutManager as GridLayoutManager).spanCount)

        // Position 3 is the fourth card, whose title, count and URL the asserts below expect.
        val card = rv.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("山顶余辉", card.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("1.2万 收藏", card.findViewById<TextView>(R.id.tvCollect).text.toString())
        card.performClick()
        // The shadow records the started intent instead of launching the activity.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PicDetailActivity::class.java.name, started.component!!.className)
        assertEquals("https://down.scene5.cn/024/59771747727562_daa350555c5804b54d.jpg", started.getStringExtra("imageUrl"))
        assertEquals("山顶余辉", started.getStringExtra("title"))
    }

    @Test
    fun detailShowsThePictureAndAGrantedDownloadSavesItToPicFile() {
        // With the permission already granted, the download runs at once, without the dialog shown
        // in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openDetail()
        assertEquals("湖畔", activity.actionbar.actionTitle.text.toString())
        // The drawable becomes a BitmapDrawable only after Glide has fetched and decoded the
        // served PNG.
        await("picture shown") { activity.binding.ivPicDetail.drawable is BitmapDrawable }

        activity.binding.btnDownload.performClick()
        awaitDownload()
    }

    @Test
    fun withoutThePermissionTheDialogExplainsAndGrantingRunsTheActionAsked() {
        // No permission is granted here, so the wallpaper button opens the explanation dialog
        // first.
        val activity = openDetail()
        activity.binding.btnSetWallpaper.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PerMissionDialog && dialog.isShowing)
        assertEquals("尊敬的用户，用于下载资源等场景体验，需要您的存储权限",
            dialog.findViewById<TextView>(R.id.dialogTips).text.toString())
        // Nothing is written yet: the action waits for the permission.
        assertFalse(PicFile("wall.png")!!.exists())

        dialog.findViewById<View>(R.id.ok).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The permission request arrives as a start-for-result; replying RESULT_OK with the
        // requested names and GRANTED acts as the user's grant.
        val s = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(s.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, s.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
        await("wallpaper set") { wallpaper() != null }
        assertEquals("桌面壁纸设置成功", ShadowToast.getTextOfLatestToast())
        // Setting the wallpaper does not also save a copy to the PicFile.
        assertFalse(PicFile("wall.png")!!.exists())
    }

    @Test
    fun setWallpaperLoadsThePictureAtScreenSizeForTheHomeScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openDetail()
        activity.binding.btnSetWallpaper.performClick()
        // The loading dialog is up straight after the tap, before the picture has loaded.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        assertEquals("设置壁纸中...", loading.findViewById<TextView>(R.id.loadTxt).text.toString())
        // Its own style: no dimming behind it.
        assertEquals(0, loading.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        await("wallpaper set") { wallpaper() != null }
        val metrics = activity.resources.displayMetrics
        // The 1280 x 1880 PNG comes out at the display's size, 320 x 470 on the default screen, so
        // it was loaded at screen size rather than at its own size.
        assertEquals(metrics.widthPixels, wallpaper()!!.width)
        assertEquals(metrics.heightPixels, wallpaper()!!.height)
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK))
        assertEquals("桌面壁纸设置成功", ShadowToast.getTextOfLatestToast())
        assertFalse(loading.isShowing)

        // A picture that fails to load closes the loading dialog and says so.
        openDetail(url.replace("/024/", "/gone/")).binding.btnSetWallpaper.performClick()
        // /gone/ has no context on the server, which answers 404, so this load fails.
        val failing = ShadowDialog.getLatestDialog()
        await("loading closed") { !failing.isShowing }
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withAdsOnBothActionsWaitForTheRewardAd() {
        // Setting adFlag to 1 turns on the reward-ad gate; tearDown sets it back to 0.
        SerialConfig.adFlag = 1
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openDetail()
        activity.binding.btnDownload.performClick()
        activity.binding.btnSetWallpaper.performClick()
        // The sleep and idle give any background work time to finish and post back, so the null
        // checks below show that nothing started at all.
        Thread.sleep(300)
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(PicFile("wall.png")!!.exists())

        AdUtil.rewarded = true
        // Once the reward is set, the clock moves on a second so that anything the ad path
        // scheduled with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both actions are tapped again now that the reward is set, and each then completes.
        activity.binding.btnSetWallpaper.performClick()
        await("wallpaper set") { wallpaper() != null }
        activity.binding.btnDownload.performClick()
        awaitDownload()
    }
}
