/*
 * Robolectric tests for the works page, page 4 of MainActivity, and for WorkDetailActivity. They
 * cover lists of finished works in DCIM/ArtWorkOut and of drafts in the cache dir, tab switches by
 * tap or by channel tag, resuming a draft in DrawActivity, and the detail's save and set-wallpaper
 * actions. Each test writes its files with put and then opens the page. assertShows polls until
 * the list's visible names match, because its diff finishes off the main thread. Works reach the
 * detail screen through tapWork, so each detail test gets the intent that the grid itself builds.
 */
package com.albevex.artworkout.work

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.albevex.artworkout.MainActivity
import com.albevex.artworkout.R
import com.albevex.artworkout.painting.DrawActivity
import com.albevex.artworkout.utils.PerMissionDialog
import com.android.providers.media.MediaProvider
import com.drake.channel.sendTag
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /** A 300 x 200 PNG of noise, so that its file spans many copy buffers. */
    private val png = ByteArrayOutputStream().also {
        // A fixed seed of 7 makes the noise, and so the PNG bytes, the same on every run.
        val random = Random(7)
        val image = BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 200) image.setRGB(x, y, random.nextInt())
        ImageIO.write(image, "png", it)
    }.toByteArray()
    /**
     * The page lists finished works from this folder, and the save test expects its gallery copy
     * to land here as well.
     */
    private val worksDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ArtWorkOut")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates dir if needed and writes the same PNG under each name; the returned files keep the
     * order of the names.
     */
    private fun put(dir: File, vararg names: String) = names.map { File(dir.apply { mkdirs() }, it).apply { writeBytes(png) } }

    private fun showWorkPage(): Pair<MainActivity, WorkFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // FragmentStateAdapter tags the fragment "f" plus its item id, so page 4 is "f4".
        activity.binding.vp2.setCurrentItem(4, false)
        idle()
        return activity to activity.supportFragmentManager.findFragmentByTag("f4") as WorkFragment
    }

    /** The list shows exactly these names (its diff runs on a background thread: bounded poll). */
    private fun assertShows(rv: RecyclerView, vararg names: String) {
        assertEquals(View.VISIBLE, rv.visibility)
        // Only the rows currently laid out are counted, and they are compared as sets, so order is
        // not checked.
        fun shown() = rv.children.map { it.findViewById<TextView>(R.id.tv_name).text.toString() }.toSet()
        val end = System.currentTimeMillis() + 10_000
        // Polls until the names match or 10 s pass; the assert after the loop then reports any
        // difference.
        while (shown() != names.toSet() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertEquals(names.toSet(), shown())
    }

    /** Taps the only work in the works grid and returns the intent that the tap starts. */
    private fun tapWork(work: File): Intent {
        val (activity, fragment) = showWorkPage()
        assertShows(fragment.binding.rvWorks, work.nameWithoutExtension)
        // Position 0 is the only work, as the assertShows above has confirmed.
        fragment.binding.rvWorks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun openDetail(intent: Intent) = Robolectric.buildActivity(WorkDetailActivity::class.java, intent).setup().get()

    private fun openDetail(work: File) = openDetail(tapWork(work))

    private fun wallpaper() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun worksAndDraftsTabsListTheirFilesWithTrimmedNames() {
        // notes.txt is not expected in the list; sky.2.jpg keeps its inner dot, since only the
        // last extension is dropped.
        put(worksDir, "sunset.png", "sky.2.jpg", "notes.txt")
        // Only the two draft_*.png files are expected, shown without the prefix; cover.png and
        // draft_old.jpg are left out.
        put(app.cacheDir, "draft_cat_17.png", "draft_dog.png", "cover.png", "draft_old.jpg")
        val (_, fragment) = showWorkPage()
        val b = fragment.binding
        assertShows(b.rvWorks, "sunset", "sky.2")
        // The works tab shows by default, with the drafts list gone.
        assertEquals(View.GONE, b.rvDrafts.visibility)

        b.tabDrafts.performClick()
        idle()
        assertEquals(View.GONE, b.rvWorks.visibility)
        assertShows(b.rvDrafts, "cat_17", "dog")

        b.tabWorks.performClick()
        idle()
        assertEquals(View.GONE, b.rvDrafts.visibility)
        assertShows(b.rvWorks, "sunset", "sky.2")
    }

    @Test
    fun drawActivitysTagsSwitchTabsAndRefreshThem() {
        val (_, fragment) = showWorkPage()
        val b = fragment.binding
        put(app.cacheDir, "draft_new_1.png")
        // This tag switches to drafts and reloads them, so a file written after the page opened
        // still shows.
        sendTag("refresh_room_true")
        idle()
        assertEquals(View.GONE, b.rvWorks.visibility)
        assertShows(b.rvDrafts, "new_1")

        put(worksDir, "done.png")
        // This tag switches back to works and reloads them.
        sendTag("refresh_room_flag")
        idle()
        assertEquals(View.GONE, b.rvDrafts.visibility)
        assertShows(b.rvWorks, "done")
    }

    @Test
    fun tappingADraftResumesItInDrawActivity() {
        val draft = put(app.cacheDir, "draft_cat_17.png").single()
        val (activity, fragment) = showWorkPage()
        fragment.binding.tabDrafts.performClick()
        idle()
        fragment.binding.rvDrafts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DrawActivity::class.java.name, started.component!!.className)
        assertEquals(draft.absolutePath, started.getStringExtra("imagePath"))
        // The name drops both draft_ and the trailing _17, so the list's "cat_17" becomes "cat"
        // here.
        assertEquals("cat", started.getStringExtra("name"))
        assertEquals("draw", started.getStringExtra("mode"))
    }

    @Test
    fun tappingAWorkOpensItsDetailAndSaveCopiesItIntoTheGalleryOnceGranted() {
        // Saving inserts into the gallery through a media provider, so one is registered under the
        // authority "media".
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        val work = put(worksDir, "mine_17.png").single()
        val intent = tapWork(work)
        assertEquals(WorkDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(work.absolutePath, intent.getStringExtra("imageUrl"))
        // The title is the file name without its extension; unlike a draft's name, it keeps _17.
        assertEquals("mine_17", intent.getStringExtra("title"))
        val activity = openDetail(intent)
        assertEquals("mine_17", activity.actionbar.actionTitle.text.toString())
        val end = System.currentTimeMillis() + 10_000
        while (activity.binding.ivPicDetail.drawable !is BitmapDrawable) {
            assertTrue("picture not shown in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
        // A readable file raises no error toast.
        assertNull(ShadowToast.getTextOfLatestToast())

        // This test grants no permission, so the explanation dialog comes first.
        activity.binding.btnDownload.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PerMissionDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.ok).performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        // The copy sits beside the original, named ArtWorkOut_ plus digits, with the same bytes.
        val saved = worksDir.listFiles()!!.single { it != work }
        assertTrue(saved.name, saved.name.matches(Regex("ArtWorkOut_\\d+\\.png")))
        assertArrayEquals(png, saved.readBytes())
    }

    @Test
    fun workDetailSetsTheDecodedFileAsHomeWallpaper() {
        val activity = openDetail(put(worksDir, "mine.png").single())
        // No idle or poll follows the tap: the wallpaper is already set when the click returns.
        activity.binding.btnSetWallpaper.performClick()

        // The bitmap keeps the file's own 300 x 200 size, unscaled.
        assertEquals(300, wallpaper()!!.width)
        assertEquals(200, wallpaper()!!.height)
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK))
        assertEquals("桌面壁纸设置成功", ShadowToast.getTextOfLatestToast())
        // A dialog was shown during the set and is closed by the end of the click.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun workDetailTellsOfAMissingOrUndecodableFile() {
        // With the permission granted, both actions go on to the file check instead of the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val gone = put(worksDir, "gone.png").single()
        // The tap happens before the delete, so that the intent still names a file that once
        // existed.
        val intent = tapWork(gone)
        gone.delete()
        val missing = openDetail(intent)
        assertEquals("无法读取图片文件", ShadowToast.getTextOfLatestToast())
        missing.binding.btnDownload.performClick()
        assertEquals("图片文件不存在或无法读取", ShadowToast.getTextOfLatestToast())
        // The reset makes the next assert read the wallpaper button's own toast, not the one left
        // by the download.
        ShadowToast.reset()
        missing.binding.btnSetWallpaper.performClick()
        assertEquals("图片文件不存在或无法读取", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The file is written directly rather than through put: text bytes under a .png name.
        val junk = File(worksDir, "junk.png").apply { writeText("not a picture") }
        openDetail(junk).binding.btnSetWallpaper.performClick()
        assertEquals("图片格式无效", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Neither the missing file nor the undecodable one set a wallpaper.
        assertNull(wallpaper())
    }
}
