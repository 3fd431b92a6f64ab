/*
 * Robolectric tests for the app's custom views and unit helpers: the height cap of
 * MaxHeightRecyclerView, the free-draw board in DrawActivity, and the dp, sp, GB, MB and KB
 * extensions. Raw MotionEvents built by send and touch are dispatched straight to the board. This
 * drives its stroke, eraser, pinch-zoom and pan directly. Each result is read from exportBitmap,
 * from scaleFactor or from drawing the board onto a fresh bitmap. Native graphics mode makes those
 * bitmaps hold real pixels.
 */
package com.albevex.artworkout.widget

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.artworkout.R
import com.albevex.artworkout.base.GB
import com.albevex.artworkout.base.KB
import com.albevex.artworkout.base.MB
import com.albevex.artworkout.base.dp
import com.albevex.artworkout.base.sp
import com.albevex.artworkout.painting.DrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {

    /**
     * Moves the paused main looper's clock ahead by ms and runs what falls due; with the default
     * of 0 it runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // The test res can't go through aapt, so the XML attributes come from Robolectric's builder.
    @Suppress("DEPRECATION")
    @Test
    fun maxHeightFromItsAttributeCapsATallerListAndNoAttributeMeansNoCap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun measuredHeight(attrs: Robolectric.AttributeSetBuilder): Int {
            // The built attributes reach the view's constructor as if they had been inflated from
            // XML.
            val list = MaxHeightRecyclerView(activity, attrs.build())
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 20
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply {
                        // Each row is 50 px tall, so all 20 rows want 1000 px.
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                    }) {}
            }
            // The width is exactly 300 and the height at most 5000, so without a cap the list
            // takes the full 1000 px it wants.
            list.measure(
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST)
            )
            return list.measuredHeight
        }

        // With maxHeight 100px, the 1000 px of rows are cut to 100.
        assertEquals(100, measuredHeight(Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px")))
        assertEquals(20 * 50, measuredHeight(Robolectric.buildAttributeSet()))
    }

    /**
     * The pointer index goes into the bits above ACTION_POINTER_INDEX_SHIFT (8), so index 1 gives
     * 5 | 256 = 261 here and 6 | 256 = 262 for pointer2Up.
     */
    private val pointer2Down = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
    private val pointer2Up = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

    /** One pointer per (x, y) pair in [at]. */
    private fun send(view: View, time: Long, action: Int, vararg at: Float) {
        // Four floats give two fingers, with ids 0 and 1 in order.
        val props = Array(at.size / 2) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(at.size / 2) { i -> MotionEvent.PointerCoords().apply { x = at[2 * i]; y = at[2 * i + 1]; pressure = 1f; size = 1f } }
        // Each event has downTime 0, no meta or button state, precision 1 and zero device, edge
        // flags, source and flags.
        val e = MotionEvent.obtain(0, time, action, props.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }

    /** Two pointers on one line, [span] apart, centred at x 160. */
    private fun pinch(view: View, time: Long, action: Int, span: Float) =
        send(view, time, action, 160f - span / 2, 100f, 160f + span / 2, 100f)

    /**
     * The single-pointer form of obtain uses time both as the down time and as the event time.
     */
    private fun touch(view: View, time: Long, action: Int, x: Float, y: Float) {
        val e = MotionEvent.obtain(time, time, action, x, y, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }

    @Test
    fun freeDrawStrokeAndEraserReachTheExportAndPinchZoomClampsBetweenHalfAndFive() {
        val activity = Robolectric.buildActivity(DrawActivity::class.java).setup().get()
        idle()
        val board = activity.binding.freeDrawView
        // The pixels read below lie up to x 250 and y 150, so the board must be at least this big.
        assertTrue(board.width > 280 && board.height > 200)

        // A black stroke of width 40 along y = 60, from x 50 to x 250.
        touch(board, 1000, MotionEvent.ACTION_DOWN, 50f, 60f)
        touch(board, 1010, MotionEvent.ACTION_MOVE, 250f, 60f)
        touch(board, 1020, MotionEvent.ACTION_UP, 250f, 60f)
        var out = board.exportBitmap()
        // (100, 60) is on the stroke's line; (100, 150) is 90 px below it, far beyond half the
        // width of 40.
        assertEquals(Color.BLACK, out.getPixel(100, 60))
        assertEquals(Color.TRANSPARENT, out.getPixel(100, 150))

        // The eraser lays a white oval over the stroke where it touches.
        activity.binding.btnEraser.performClick()
        // A single eraser tap, centred on the stroke at x 100.
        touch(board, 3000, MotionEvent.ACTION_DOWN, 100f, 60f)
        touch(board, 3010, MotionEvent.ACTION_UP, 100f, 60f)
        out = board.exportBitmap()
        assertEquals(Color.WHITE, out.getPixel(100, 60))
        // Only inside its outline, 60 across: 45 px away the stroke stays.
        assertEquals(Color.BLACK, out.getPixel(145, 60))
        // (220, 60) is 120 px from the tap, well beyond the eraser's reach.
        assertEquals(Color.BLACK, out.getPixel(220, 60))

        // Back to the pen; pinch out far past 5x, then in far below 0.5x.
        activity.binding.btnEraser.performClick()
        // The first finger goes down at 160 - 400 / 2 = -40, where the pinch below puts its left
        // finger.
        touch(board, 5000, MotionEvent.ACTION_DOWN, 160f - 200f, 100f)
        // A span of 400 puts the fingers at x -40 and 360 on y 100.
        pinch(board, 5010, pointer2Down, 400f)
        pinch(board, 5020, MotionEvent.ACTION_MOVE, 440f)
        // 4400 is ten times the starting span, yet the factor stops at 5.
        pinch(board, 5030, MotionEvent.ACTION_MOVE, 4400f)
        assertEquals(5f, board.scaleFactor)
        pinch(board, 5040, MotionEvent.ACTION_MOVE, 8800f)
        assertEquals(5f, board.scaleFactor)
        // Shrinking the span from 8800 to 300, about 29 times, goes past the 0.5 floor even when
        // starting from 5.
        pinch(board, 5050, MotionEvent.ACTION_MOVE, 300f)
        assertEquals(0.5f, board.scaleFactor)
        pinch(board, 5060, pointer2Up, 300f)
        // 160 - 300 / 2 = 10: the first finger lifts where the last pinch left it.
        touch(board, 5070, MotionEvent.ACTION_UP, 160f - 150f, 100f)
        // Runs anything the board posted with a delay of up to 200 ms after the gesture.
        idle(200)

        // The pinch drew nothing, and the export is taken at 1x whatever the zoom.
        assertTrue(board.exportBitmap().sameAs(out))
        assertEquals(0.5f, board.scaleFactor)

        // On screen at 0.5x about (160, 100) the erased disk keeps its size too: the stroke at
        // (144, 60), shown at (152, 80), still shows.
        val shown = Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)
        // draw paints the board as it appears on screen, at the 0.5x zoom, while exportBitmap does
        // not use the zoom.
        board.draw(Canvas(shown))
        // 152 = 160 + (144 - 160) x 0.5 and 80 = 100 + (60 - 100) x 0.5; the erased disk reaches
        // only from 70 to 130 in x, so 144 was never erased.
        assertEquals(Color.BLACK, shown.getPixel(152, 80))
    }

    @Test
    fun aSecondFingerKeepsTheStrokeSoFarAndPinchAndPanFollowTheFingers() {
        val activity = Robolectric.buildActivity(DrawActivity::class.java).setup().get()
        idle()
        val board = activity.binding.freeDrawView

        // A second finger in mid-stroke: the stroke drawn so far stays after the next touch.
        send(board, 1000, MotionEvent.ACTION_DOWN, 40f, 60f)
        // The second finger lands at 200 while the first is at 120; then both lift.
        send(board, 1010, MotionEvent.ACTION_MOVE, 120f, 60f)
        send(board, 1020, pointer2Down, 120f, 60f, 200f, 60f)
        send(board, 1030, pointer2Up, 120f, 60f, 200f, 60f)
        send(board, 1040, MotionEvent.ACTION_UP, 120f, 60f)
        idle(200)
        // A tap far from the earlier stroke starts a new touch, and the earlier stroke must
        // survive it.
        touch(board, 2000, MotionEvent.ACTION_DOWN, 250f, 200f)
        touch(board, 2010, MotionEvent.ACTION_UP, 250f, 200f)
        // x 80 lies between 40 and 120, on the part drawn before the second finger came down.
        assertEquals(Color.BLACK, board.exportBitmap().getPixel(80, 60))

        // A pinch about (160, 100) from 1x keeps that point under the fingers: a stroke there
        // lands there.
        send(board, 3000, MotionEvent.ACTION_DOWN, 60f, 100f)
        // The fingers are at 60 and 260: a span of 200 about x 160.
        send(board, 3010, pointer2Down, 60f, 100f, 260f, 100f)
        // The spans grow to 240, 320 and 400; the span doubles overall, so the bound of 1.5 below
        // leaves room under 2.
        for ((i, half) in listOf(120f, 160f, 200f).withIndex()) {
            send(board, 3020L + 10 * i, MotionEvent.ACTION_MOVE, 160f - half, 100f, 160f + half, 100f)
        }
        send(board, 3050, pointer2Up, -40f, 100f, 360f, 100f)
        send(board, 3060, MotionEvent.ACTION_UP, -40f, 100f)
        idle(200)
        assertTrue("${board.scaleFactor}", board.scaleFactor > 1.5f)
        // If the pinch kept its centre fixed, a short stroke at screen (160, 100) lands at board
        // (160, 100).
        touch(board, 4000, MotionEvent.ACTION_DOWN, 160f, 100f)
        touch(board, 4010, MotionEvent.ACTION_MOVE, 165f, 100f)
        touch(board, 4020, MotionEvent.ACTION_UP, 165f, 100f)
        assertEquals(Color.BLACK, board.exportBitmap().getPixel(160, 100))

        // Two fingers moved together by 10 pan the board, and the picture with it, by 10.
        val picture = activity.binding.ivPaintImage!!
        val before = picture.translationX
        send(board, 5000, MotionEvent.ACTION_DOWN, 100f, 300f)
        send(board, 5010, pointer2Down, 100f, 300f, 300f, 300f)
        // Both fingers move 10 in x while the span stays at 200, so only the pan changes.
        send(board, 5020, MotionEvent.ACTION_MOVE, 110f, 300f, 310f, 300f)
        assertEquals(before + 10f, picture.translationX, 0.01f)
        send(board, 5030, pointer2Up, 110f, 300f, 310f, 300f)
        send(board, 5040, MotionEvent.ACTION_UP, 110f, 300f)
    }

    @Suppress("DEPRECATION")
    @Test
    @Config(qualifiers = "xhdpi", fontScale = 1.5f)
    fun unitsFollowTheDisplayDensityAndBinaryMultiples() {
        // Resources.getSystem follows the test's config: xhdpi gives density 2, and fontScale 1.5
        // gives scaledDensity 2 x 1.5 = 3.
        val metrics = Resources.getSystem().displayMetrics
        assertEquals(2f, metrics.density)
        assertEquals(3f, metrics.scaledDensity)
        // 2.dp is 2 x 2 = 4 and 5.sp is 5 x 3 = 15, each cut down to an Int.
        assertEquals((2 * metrics.density).toInt(), 2.dp)
        assertEquals((5 * metrics.scaledDensity).toInt(), 5.sp)
        // 3 x 2^30 = 3221225472 is above Int's maximum, so the expected value is built from 3L.
        assertEquals(3L * 1024 * 1024 * 1024, 3.GB)
        assertEquals(5L * 1024 * 1024, 5.MB)
        assertEquals(7L * 1024, 7.KB)
    }
}
