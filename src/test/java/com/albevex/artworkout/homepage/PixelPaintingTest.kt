/*
 * Robolectric tests, run with native graphics, that paint on PixelCanvasView through real touch
 * events, both on the home page and in PaintingActivity. tapCell turns a board cell into a tap at
 * that cell's centre. paintsSwatchEraserSwatch runs one shared script on both screens and reads
 * the results from the board's bitmap, where pixel (x, y) holds cell (x, y). The home page tests
 * also check the toasts of its buttons and that back finishes the activity.
 */
package com.albevex.artworkout.homepage

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.albevex.artworkout.MainActivity
import com.albevex.artworkout.R
import com.albevex.artworkout.painting.PaintingActivity
import com.albevex.artworkout.widget.PixelCanvasView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PixelPaintingTest {

    private val orange = Color.parseColor("#D84315")
    private val blue = Color.parseColor("#0097A7")
    private val yellow = Color.parseColor("#FFC107")

    /** Taps cell (cx, cy) of the n x n board laid out in the view (square, centred). */
    private fun PixelCanvasView.tapCell(cx: Int, cy: Int, n: Int = 32) {
        // The board is a centred square whose side is the view's smaller side. For a 320 x 480
        // view with n = 32, side is 320 and cell is 10, so cell (5, 7) is tapped at x = 0 + 50 + 5
        // = 55 and y = 80 + 70 + 5 = 155.
        val side = minOf(width, height)
        val cell = side / n
        // Integer division gives 0 before layout, or when the side is under n pixels, and every
        // tap would then land in one place, so the test stops here.
        assertTrue("canvas not laid out", cell > 0)
        val x = (width - side) / 2 + cx * cell + cell / 2f
        val y = (height - side) / 2 + cy * cell + cell / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make one tap; each event is recycled once it
        // has been dispatched.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, t, action, x, y, 0)
            dispatchTouchEvent(e)
            e.recycle()
        }
    }

    private fun click(v: View) {
        v.performClick()
        // Idling the main looper runs whatever the click posted before the checks that follow.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Swatch, eraser, then another swatch, each checked in the board's bitmap at the same cell. */
    private fun paintsSwatchEraserSwatch(
        canvas: PixelCanvasView, pen: View, eraser: View, swatch2: View, swatch3: View, swatch4: View
    ) {
        // The preselected swatch paints at once.
        canvas.tapCell(0, 0)
        assertEquals(orange, canvas.getBitmap().getPixel(0, 0))

        click(swatch3)
        // The selected swatch is scaled to 1.2, and the previously selected one returns to 1.
        assertEquals(1.2f, swatch3.scaleX)
        assertEquals(1f, swatch2.scaleX)
        canvas.tapCell(5, 7)
        assertEquals(blue, canvas.getBitmap().getPixel(5, 7))

        click(eraser)
        // The eraser and the pen are exclusive: selecting one deselects the other.
        assertTrue(eraser.isSelected && !pen.isSelected)
        canvas.tapCell(5, 7)
        // Erasing paints the cell white rather than clearing it to transparent.
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(5, 7))

        click(swatch4)
        // Picking a swatch while the eraser is on switches back to the pen.
        assertTrue(pen.isSelected && !eraser.isSelected)
        canvas.tapCell(5, 7)
        assertEquals(yellow, canvas.getBitmap().getPixel(5, 7))
        // The first cell keeps its orange through every later step, so each tap touched only its
        // own cell.
        assertEquals(orange, canvas.getBitmap().getPixel(0, 0))
    }

    private fun homePage(): Pair<MainActivity, HomePageFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The home page is the pager's first page, tagged "f0".
        return activity to activity.supportFragmentManager.findFragmentByTag("f0") as HomePageFragment
    }

    @Test
    fun homePagePaintsTheChosenSwatchErasesWhiteAndPaintsAgainAfterASwatch() {
        val b = homePage().second.binding
        paintsSwatchEraserSwatch(b.canvasView, b.toolPen, b.toolEraser, b.color2, b.color3, b.color4)

        // A new size after layout gets cells of its own: the last cell of 16 x 16 paints.
        b.canvasView.setCanvasSize(16, 16)
        // tapCell must be given the new n, so that each cell is side / 16 wide and cell (15, 15)
        // lands in the bottom-right corner.
        b.canvasView.tapCell(15, 15, 16)
        assertEquals(yellow, b.canvasView.getBitmap().getPixel(15, 15))
    }

    @Test
    fun homePageLightAndSaveToastAndBackLeaves() {
        val (activity, fragment) = homePage()
        click(fragment.binding.btnLight)
        assertEquals("切换主题功能开发中", ShadowToast.getTextOfLatestToast())
        click(fragment.binding.btnSave)
        assertEquals("画作已保存", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        click(fragment.binding.btnBack)
        // Back finishes the activity only here; the earlier check shows that saving did not.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paintingActivityShowsItsExtrasAndPaintsSwatchEraserSwatch() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaintingActivity::class.java)
            .putExtra("imageRes", R.mipmap.paint12).putExtra("name", "小猫")
        val activity = Robolectric.buildActivity(PaintingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val b = activity.binding

        assertEquals("小猫", activity.actionbar.actionTitle.text.toString())
        val shown = (b.ivPaintImage!!.drawable as BitmapDrawable).bitmap
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.resources, R.mipmap.paint12)))
        assertFalse(shown.sameAs(BitmapFactory.decodeResource(activity.resources, R.mipmap.paint11)))

        paintsSwatchEraserSwatch(b.canvasView, b.toolPen, b.toolEraser, b.color2, b.color3, b.color4)
    }
}
