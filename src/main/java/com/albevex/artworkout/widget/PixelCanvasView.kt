/*
 * Shows a small grid of colored cells scaled to a centered square, and lets touch paint or erase
 * single cells. The colors live only in pixelData, indexed [y][x]. onTouchEvent writes to it, and
 * onDraw and getBitmap read from it, so the screen and the exported bitmap both follow that array.
 * onSizeChanged sets drawRect and gridSize from the view size, and touches map to the right cells
 * only once that has run. Changing the grid with setCanvasSize rebuilds the array and wipes every
 * cell.
 */
package com.albevex.artworkout.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.floor
import kotlin.math.min

/**
 * 像素画布视图
 */
class PixelCanvasView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画布大小
    private var canvasWidth = 16
    private var canvasHeight = 16

    // 缓存画布
    private var cacheBitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null

    // 像素数据
    private lateinit var pixelData: Array<IntArray>

    // 颜色
    private var currentColor = Color.BLACK
    /**
     * When true, touches write white instead of currentColor.
     */
    private var isEraser = false

    // 画笔
    private val paint = Paint()
    private val gridPaint = Paint().apply {
        color = Color.LTGRAY
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }

    // 矩形区域
    private var drawRect = Rect()
    /**
     * Side of one cell in view pixels, set by onSizeChanged and setCanvasSize.
     */
    private var gridSize = 16

    init {
        // This has to run here because pixelData is lateinit and both onDraw and onTouchEvent read
        // it.
        resetCanvas()
    }

    /**
     * 重置画布
     */
    fun resetCanvas() {
        // 初始化像素数据为白色
        pixelData = Array(canvasHeight) { IntArray(canvasWidth) { Color.WHITE } }
        // 重置缓存
        cacheBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        cacheCanvas = Canvas(cacheBitmap!!)
        invalidate()
    }

    /**
     * 设置当前颜色
     */
    fun setCurrentColor(color: Int) {
        currentColor = color
        // Picking a color leaves eraser mode, so the next stroke paints with that color.
        isEraser = false
    }

    /**
     * 设置为橡皮模式
     */
    fun setEraser(eraser: Boolean) {
        isEraser = eraser
    }

    /**
     * 计算绘制区域
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 计算网格大小和绘制区域
        val minSize = min(w, h)
        // This centers the square. In a 1080x1500 view minSize is 1080, so left is 0 and top is
        // (1500 - 1080) / 2 = 210.
        val left = (w - minSize) / 2
        val top = (h - minSize) / 2
        val right = left + minSize
        val bottom = top + minSize
        
        drawRect.set(left, top, right, bottom)
        // The cell size fits the longer side and rounds down. For example, 1000 / 16 = 62, so the
        // cells cover 992 px and 8 px of drawRect stay empty.
        gridSize = minSize / maxOf(canvasWidth, canvasHeight)
    }

    /**
     * 绘制画布
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // 绘制像素
        for (y in 0 until canvasHeight) {
            for (x in 0 until canvasWidth) {
                // One shared Paint is recolored for each cell rather than allocating a Paint per
                // cell.
                paint.color = pixelData[y][x]
                val pixelLeft = drawRect.left + x * gridSize
                val pixelTop = drawRect.top + y * gridSize
                canvas.drawRect(
                    pixelLeft.toFloat(),
                    pixelTop.toFloat(),
                    (pixelLeft + gridSize).toFloat(),
                    (pixelTop + gridSize).toFloat(),
                    paint
                )
            }
        }
        
        // 绘制网格
        for (x in 0..canvasWidth) {
            // The inclusive range draws canvasWidth + 1 lines so both outer borders appear. Each
            // line spans the full drawRect, including any rounded-off margin past the last cell.
            val xPos = drawRect.left + x * gridSize
            canvas.drawLine(
                xPos.toFloat(),
                drawRect.top.toFloat(),
                xPos.toFloat(),
                drawRect.bottom.toFloat(),
                gridPaint
            )
        }
        for (y in 0..canvasHeight) {
            val yPos = drawRect.top + y * gridSize
            canvas.drawLine(
                drawRect.left.toFloat(),
                yPos.toFloat(),
                drawRect.right.toFloat(),
                yPos.toFloat(),
                gridPaint
            )
        }
    }

    /**
     * 处理触摸事件
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This maps the touch to a cell. floor keeps points left of or above drawRect negative:
        // -10 / 62 gives -1, where toInt alone would give 0. The range check below then rejects
        // them.
        val x = floor((event.x - drawRect.left) / gridSize).toInt()
        val y = floor((event.y - drawRect.top) / gridSize).toInt()
        
        if (x in 0 until canvasWidth && y in 0 until canvasHeight) {
            when (event.action) {
                // Only DOWN and MOVE paint, each coloring just the cell under the current point.
                // UP and CANCEL change nothing.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // 绘制像素
                    pixelData[y][x] = if (isEraser) Color.WHITE else currentColor
                    invalidate()
                }
            }
        }
        
        // It returns true even outside the grid, so the view keeps receiving the rest of a gesture
        // that began here.
        return true
    }

    /**
     * 获取当前画布的Bitmap
     */
    fun getBitmap(): Bitmap {
        // This renders at canvas resolution, one bitmap pixel per cell, whatever the view size. A
        // 16x16 canvas gives a 16x16 bitmap.
        val bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        for (y in 0 until canvasHeight) {
            for (x in 0 until canvasWidth) {
                paint.color = pixelData[y][x]
                // The rect from x to x + 1 covers exactly one pixel of the new bitmap.
                canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    (x + 1).toFloat(),
                    (y + 1).toFloat(),
                    paint
                )
            }
        }
        
        return bitmap
    }

    /**
     * 设置画布尺寸
     */
    fun setCanvasSize(width: Int, height: Int) {
        canvasWidth = width
        canvasHeight = height
        // This clears all pixels, and the cells are sized anew for the area already laid out.
        gridSize = drawRect.width() / maxOf(width, height)
        resetCanvas()
    }
}
