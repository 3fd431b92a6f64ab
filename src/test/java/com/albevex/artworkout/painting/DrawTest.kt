/*
 * Robolectric tests, run with native graphics, of the picture library page and of DrawActivity.
 * Cards open the drawing screen with their picture. A stroke can be saved as a PNG and scored, or
 * kept as a draft that appears on the works page. The pen's size, colour, type and eraser can be
 * changed, and a pinch zooms picture and board together. With ads on, cards and saving wait for a
 * prompt and a reward. The helpers build the library on pager page 2, find cards by id name, and
 * send one fixed diagonal stroke. AdUtil.rewarded and SerialConfig.adFlag are shared, so both are
 * reset after each test.
 */
package com.albevex.artworkout.painting

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import com.albevex.artworkout.MainActivity
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.dial.CustomDialog
import com.albevex.artworkout.work.ImageGridAdapter
import com.albevex.artworkout.work.WorkFragment
import com.android.providers.media.MediaProvider
import org.junit.After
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawTest {

    @After
    fun resetSettings() {
        SerialConfig.adFlag = 0
        AdUtil.rewarded = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity showing the picture library (page 2). */
    private fun library(): Pair<MainActivity, PaintingFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Smooth scrolling is off and the looper is idled, so the fragment tagged "f2" exists
        // before it is looked up.
        main.binding.vp2.setCurrentItem(2, false)
        idle()
        return main to main.supportFragmentManager.findFragmentByTag("f2") as PaintingFragment
    }

    private fun card(fragment: PaintingFragment, name: String): LinearLayout =
        fragment.requireView().findViewById(R.id::class.java.getField(name).getInt(null))

    /** The card's badge: the wrapper that now holds the picture has it as its second child. */
    private fun badge(card: LinearLayout) = (card.getChildAt(0) as RelativeLayout).getChildAt(1) as ImageView

    /**
     * Starts DrawActivity with the picture resource and the name that it reads from its extras,
     * then idles so any posted setup has run.
     */
    private fun draw(imageRes: Int, name: String) = Robolectric.buildActivity(
        DrawActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DrawActivity::class.java)
            .putExtra("imageRes", imageRes).putExtra("name", name),
    ).setup().get().also { idle() }

    /** A stroke from (40, 40) to (120, 120) with the current pen. */
    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        // Down at (40, 40), moves to (80, 80) and (120, 120), then up at (120, 120). This draws a
        // diagonal through (80, 80), the pixel the checks read. Every event shares one timestamp.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, at, 0))
        }
        idle()
    }

    @Test
    fun eachCardShowsItsPictureWithTheBadgeAndOpensDrawActivityWithIt() {
        val (main, fragment) = library()
        val b = fragment.binding
        b.modeGroup.check(R.id.mode_trace)
        // Checking trace mode shows only the trace layout, and the draw and fill layouts are gone.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(b.layoutDraw, b.layoutTrace, b.layoutFill).map { it.visibility })

        // Lists 44 card ids in three naming patterns: 20, 12 and 12.
        val cards = (1..20).map { "paint_card_$it" } + (1..12).map { "paint2${it}_card" } + (1..12).map { "paint3${it}_card" }
        for (name in cards) {
            val card = card(fragment, name)
            val picture = (card.getChildAt(0) as RelativeLayout).getChildAt(0) as ImageView
            // createdFromResId tells which resource a drawable came from. It shows that each badge
            // is mipmap vip, and that each tap passes the card's own picture and label.
            assertEquals(name, R.mipmap.vip, shadowOf(badge(card).drawable).createdFromResId)
            assertEquals(name, View.VISIBLE, badge(card).visibility)
            card.performClick()
            // With flag 0, a card starts DrawActivity at once, without any prompt.
            val started = shadowOf(main).nextStartedActivity
            assertEquals(name, DrawActivity::class.java.name, started.component!!.className)
            assertEquals(name, shadowOf(picture.drawable).createdFromResId, started.getIntExtra("imageRes", 0))
            assertEquals(name, (card.getChildAt(1) as TextView).text, started.getStringExtra("name"))
        }
        b.ivToday.performClick()
        val today = shadowOf(main).nextStartedActivity
        // The today image always opens paint11.
        assertEquals(R.mipmap.paint11, today.getIntExtra("imageRes", 0))

        val draw = Robolectric.buildActivity(DrawActivity::class.java, today).setup().get()
        assertEquals(R.mipmap.paint11, shadowOf(draw.binding.ivPaintImage!!.drawable).createdFromResId)
        // The today course uses a fixed title instead of a card label.
        assertEquals("今日课程", draw.binding.actionTitle.text.toString())
    }

    @Test
    fun aStrokeThenSaveStoresAPngUnderDcimAndScoresIt() {
        // Registers a media provider so that saving into shared storage works under Robolectric.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        val draw = draw(R.mipmap.paint12, "山水画")
        stroke(draw.binding.freeDrawView)
        draw.binding.btnSave.performClick()
        idle()

        val started = shadowOf(draw).nextStartedActivity
        assertEquals(ScoreActivity::class.java.name, started.component!!.className)
        val file = File(started.getStringExtra("imagePath")!!)
        // The PNG is written to DCIM/ArtWorkOut and named after the drawing plus a run of digits.
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ArtWorkOut"), file.parentFile)
        assertTrue(file.name, file.name.matches(Regex("山水画_\\d+\\.png")))
        // Pixel (80, 80) lies on the stroke and holds black, the default pen colour.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(file.path).getPixel(80, 80))
        val today = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())
        // The date extra is formatted as yyyy.MM.dd in the default locale.
        assertEquals(today, started.getStringExtra("date"))
        // Saving hands off to ScoreActivity and closes the drawing screen.
        assertTrue(draw.isFinishing)

        val score = Robolectric.buildActivity(ScoreActivity::class.java, started).setup().get().binding
        assertEquals(Color.BLACK, (score.ivScoreImage.drawable as BitmapDrawable).bitmap.getPixel(80, 80))
        // The score and each of the three detail bars fall within 80..100, and each label is its
        // bar's value followed by a percent sign.
        assertTrue(score.tvScore.text.toString().toInt() in 80..100)
        assertEquals(today, score.tvDate.text.toString())
        for ((bar, label) in listOf(score.progressDetail1 to score.tvDetail1, score.progressDetail2 to score.tvDetail2, score.progressDetail3 to score.tvDetail3)) {
            assertTrue(bar.progress in 80..100)
            assertEquals("${bar.progress}%", label.text.toString())
        }

        // Its own start passes no picture: it still opens and scores.
        ScoreActivity.start(draw)
        val bare = Robolectric.buildActivity(ScoreActivity::class.java, shadowOf(draw).nextStartedActivity).setup().get().binding
        assertNull(bare.ivScoreImage.drawable)
        assertTrue(bare.tvScore.text.toString().toInt() in 80..100)
    }

    @Test
    fun aStrokeThenDraftWritesTheDraftAndShowsItOnTheWorksPage() {
        // MainActivity is kept through its controller, so the draft intent can be delivered to the
        // running activity with newIntent.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val draw = draw(R.mipmap.paint21, "小鹿")
        stroke(draw.binding.freeDrawView)
        draw.binding.btnDraft.performClick()
        idle()

        // Drafts go to the cache dir as draft_, the name, digits and .png. Exactly one such file
        // must exist, holding the black stroke.
        val drafts = draw.cacheDir.listFiles()!!.filter { it.name.matches(Regex("draft_小鹿_\\d+\\.png")) }
        assertEquals(1, drafts.size)
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(drafts[0].path).getPixel(80, 80))
        val started = shadowOf(draw).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The drafts request starts MainActivity with page "drafts" instead of opening a screen of
        // its own.
        assertEquals("drafts", started.getStringExtra("page"))
        assertTrue(draw.isFinishing)

        controller.newIntent(started)
        idle()
        // The drafts request selects pager index 4, where the drafts list is shown, the works list
        // is hidden, and the one draft's path is listed.
        assertEquals(4, main.binding.vp2.currentItem)
        val works = main.supportFragmentManager.findFragmentByTag("f4") as WorkFragment
        assertEquals(View.VISIBLE, works.binding.rvDrafts.visibility)
        assertEquals(View.GONE, works.binding.rvWorks.visibility)
        val listed = (works.binding.rvDrafts.adapter as ImageGridAdapter).currentList.map { it.path }
        assertEquals(listOf(drafts[0].absolutePath), listed)
    }

    @Test
    fun theToolsSetSizeColourTypeAndEraserAndALongPressClears() {
        val b = draw(R.mipmap.paint12, "山水画").binding
        val board = b.freeDrawView
        b.seekBarPenSize.progress = 20
        // Progress maps straight to pixels: 20 on the seek bar gives a preview 20 px wide.
        assertEquals(20, b.penPreview!!.layoutParams.width)
        b.btnPalette.performClick()
        // Walks the dialog's views depth first and returns the first whose background is pure red.
        // Picking that swatch closes the palette.
        fun red(v: View): View? = if ((v.background as? ColorDrawable)?.color == Color.RED) v
            else (v as? ViewGroup)?.children?.firstNotNullOfOrNull { red(it) }
        red(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        stroke(board)
        // Red, and 20 wide: a point 14 px off the line stays clear (it would not at the default 40).
        assertEquals(listOf(Color.RED, 0), board.exportBitmap().run { listOf(getPixel(80, 80), getPixel(100, 80)) })

        b.btnEraser.performClick()
        // The eraser toggles: a first click selects it and deselects draw, and a second click
        // turns it off, so the next stroke draws red again.
        assertTrue(b.btnEraser.isSelected && !b.btnDraw.isSelected)
        stroke(board)
        // Erasing over the red line leaves white, not transparent.
        assertEquals(Color.WHITE, board.exportBitmap().getPixel(80, 80))
        b.btnEraser.performClick()
        stroke(board)
        assertEquals(Color.RED, board.exportBitmap().getPixel(80, 80))

        b.btnDraw.performClick()
        // Draw opens a list of pen types. Item 2 selects one, and the toast names it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        assertEquals("已选择: 高亮画笔", ShadowToast.getTextOfLatestToast())
        // A long press on the eraser clears the board to fully transparent, which reads as 0.
        b.btnEraser.performLongClick()
        assertEquals(0, board.exportBitmap().getPixel(80, 80))
        stroke(board)
        // The pen chosen from the list paints with alpha 120 on the cleared board.
        assertEquals(120, Color.alpha(board.exportBitmap().getPixel(80, 80)))
    }

    @Test
    fun aPinchZoomsPictureAndBoardTogetherAndADoubleTapResets() {
        val b = draw(R.mipmap.paint12, "山水画").binding
        val board = b.freeDrawView
        val picture = b.ivPaintImage!!
        val t = SystemClock.uptimeMillis()
        fun send(time: Long, action: Int, vararg at: Float) {
            // Pointer ids run 0..n-1 and each finger sits at (v, v) on the diagonal. All events
            // share the down time t and differ only in event time.
            val ids = Array(at.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(at.size) { MotionEvent.PointerCoords().apply { x = at[it]; y = at[it] } }
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + time, action, at.size, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        send(0, MotionEvent.ACTION_DOWN, 100f)
        // The second finger goes down at pointer index 1.
        send(10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 200f)
        send(20, MotionEvent.ACTION_MOVE, 80f, 220f)
        send(30, MotionEvent.ACTION_MOVE, 50f, 250f)
        // The fingers move from 100 apart on each axis (100 to 200) to 260 apart (20 to 280), so
        // their distance grows 2.6 times; the test asks only for a scale above 1.5.
        send(40, MotionEvent.ACTION_MOVE, 20f, 280f)
        send(50, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20f, 280f)
        send(60, MotionEvent.ACTION_UP, 20f)
        assertTrue("${board.scaleFactor}", board.scaleFactor > 1.5f)
        // The picture's scale must equal the board's exactly, with zero tolerance.
        assertEquals(board.scaleFactor, picture.scaleX, 0f)
        assertEquals(board.scaleFactor, picture.scaleY, 0f)

        // Downs at 500 and 600, each followed by an up 20 ms later, make two quick taps 100 ms
        // apart, and these reset both the scale and the offsets.
        for (time in listOf(500L, 520L, 600L, 620L)) {
            send(time, if (time % 100 == 0L) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP, 150f)
        }
        assertEquals("已重置缩放", ShadowToast.getTextOfLatestToast())
        assertEquals(1f, board.scaleFactor, 0f)
        assertEquals(listOf(1f, 1f, 0f, 0f), listOf(picture.scaleX, picture.scaleY, picture.translationX, picture.translationY))
    }

    @Test
    fun withAdsOnALockedCardAsksFirstAndOnlyARewardOpensIt() {
        // Flag 1 puts locked cards behind a prompt.
        SerialConfig.adFlag = 1
        val (main, fragment) = library()
        val first = card(fragment, "paint_card_1")

        // Confirm with a failed reward ad: unlocked, but nothing opens; the next tap opens directly.
        first.performClick()
        // The prompt is a CustomDialog, and nothing has started yet.
        val prompt = ShadowDialog.getLatestDialog() as CustomDialog
        assertTrue(prompt.isShowing)
        assertEquals("系统提示", prompt.findViewById<TextView>(R.id.tv_title).text.toString())
        assertNull(shadowOf(main).nextStartedActivity)
        // With rewarded false, ok still removes the badge but opens nothing. The next tap starts
        // DrawActivity without another prompt, since the latest dialog is still this one.
        prompt.findViewById<View>(R.id.ok).performClick()
        idle()
        assertFalse(prompt.isShowing)
        assertEquals(View.GONE, badge(first).visibility)
        assertNull(shadowOf(main).nextStartedActivity)
        first.performClick()
        assertEquals(prompt, ShadowDialog.getLatestDialog())
        assertEquals(R.mipmap.paint12, shadowOf(main).nextStartedActivity.getIntExtra("imageRes", 0))

        // Cancel keeps the card locked; confirm with a reward opens it.
        val second = card(fragment, "paint22_card")
        second.performClick()
        // Cancel keeps the badge and starts nothing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel).performClick()
        assertEquals(View.VISIBLE, badge(second).visibility)
        assertNull(shadowOf(main).nextStartedActivity)
        // With a reward, ok opens the card straight away.
        AdUtil.rewarded = true
        second.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        assertEquals(R.mipmap.paint22, shadowOf(main).nextStartedActivity.getIntExtra("imageRes", 0))

        // Saving a drawing also waits for the reward: a failed ad saves nothing.
        AdUtil.rewarded = false
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        val draw = draw(R.mipmap.paint12, "山水画")
        stroke(draw.binding.freeDrawView)
        // Saving also waits for the reward. With rewarded false nothing starts, and the
        // DCIM/ArtWorkOut folder is never created.
        draw.binding.btnSave.performClick()
        idle()
        assertNull(shadowOf(draw).nextStartedActivity)
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ArtWorkOut").exists())
    }
}
