package com.albevex.artworkout.widget

import android.app.Activity
import android.content.res.Resources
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

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // The test res can't go through aapt, so the XML attributes come from Robolectric's builder.
    @Suppress("DEPRECATION")
    @Test
    fun maxHeightFromItsAttributeCapsATallerListAndNoAttributeMeansNoCap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun measuredHeight(attrs: Robolectric.AttributeSetBuilder): Int {
            val list = MaxHeightRecyclerView(activity, attrs.build())
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 20
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                    }) {}
            }
            list.measure(
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST)
            )
            return list.measuredHeight
        }

        assertEquals(100, measuredHeight(Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px")))
        assertEquals(20 * 50, measuredHeight(Robolectric.buildAttributeSet()))
    }

    /** Two pointers on one line, [span] apart, centred at x 160. */
    private fun pinch(view: View, time: Long, action: Int, span: Float) {
        val props = Array(2) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(2) { i -> MotionEvent.PointerCoords().apply { x = 160f + (i - 0.5f) * span; y = 100f; pressure = 1f; size = 1f } }
        val e = MotionEvent.obtain(0, time, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }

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
        assertTrue(board.width > 280 && board.height > 200)

        // A black stroke of width 40 along y = 60, from x 50 to x 250.
        touch(board, 1000, MotionEvent.ACTION_DOWN, 50f, 60f)
        touch(board, 1010, MotionEvent.ACTION_MOVE, 250f, 60f)
        touch(board, 1020, MotionEvent.ACTION_UP, 250f, 60f)
        var out = board.exportBitmap()
        assertEquals(Color.BLACK, out.getPixel(100, 60))
        assertEquals(Color.TRANSPARENT, out.getPixel(100, 150))

        // The eraser lays a white oval over the stroke where it touches.
        activity.binding.btnEraser.performClick()
        touch(board, 3000, MotionEvent.ACTION_DOWN, 100f, 60f)
        touch(board, 3010, MotionEvent.ACTION_UP, 100f, 60f)
        out = board.exportBitmap()
        assertEquals(Color.WHITE, out.getPixel(100, 60))
        assertEquals(Color.BLACK, out.getPixel(220, 60))

        // Back to the pen; pinch out far past 5x, then in far below 0.5x.
        activity.binding.btnEraser.performClick()
        val pointer2Down = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        val pointer2Up = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        touch(board, 5000, MotionEvent.ACTION_DOWN, 160f - 200f, 100f)
        pinch(board, 5010, pointer2Down, 400f)
        pinch(board, 5020, MotionEvent.ACTION_MOVE, 440f)
        pinch(board, 5030, MotionEvent.ACTION_MOVE, 4400f)
        assertEquals(5f, board.scaleFactor)
        pinch(board, 5040, MotionEvent.ACTION_MOVE, 8800f)
        assertEquals(5f, board.scaleFactor)
        pinch(board, 5050, MotionEvent.ACTION_MOVE, 300f)
        assertEquals(0.5f, board.scaleFactor)
        pinch(board, 5060, pointer2Up, 300f)
        touch(board, 5070, MotionEvent.ACTION_UP, 160f - 150f, 100f)
        idle(200)

        // The pinch drew nothing, and the export is taken at 1x whatever the zoom.
        assertTrue(board.exportBitmap().sameAs(out))
        assertEquals(0.5f, board.scaleFactor)
    }

    @Suppress("DEPRECATION")
    @Test
    @Config(qualifiers = "xhdpi", fontScale = 1.5f)
    fun unitsFollowTheDisplayDensityAndBinaryMultiples() {
        val metrics = Resources.getSystem().displayMetrics
        assertEquals(2f, metrics.density)
        assertEquals(3f, metrics.scaledDensity)
        assertEquals((2 * metrics.density).toInt(), 2.dp)
        assertEquals((5 * metrics.scaledDensity).toInt(), 5.sp)
        assertEquals(3L * 1024 * 1024 * 1024, 3.GB)
        assertEquals(5L * 1024 * 1024, 5.MB)
        assertEquals(7L * 1024, 7.KB)
    }
}
