/*
 * A zoomable, pannable freehand drawing surface. One-finger touches are mapped back through the
 * current scale and pan into content coordinates and added to a path, while two fingers zoom or
 * pan the view. Finished strokes are kept as path and paint pairs in one list, which onDraw
 * replays under the same translate-then-scale transform, so zooming never alters stored geometry.
 * Eraser mode removes nothing: each touch position adds a filled oval to the same list. Every pen
 * setter rebuilds the current paint, which is copied into each stroke when it is committed, and a
 * listener is told of each pinch step, pan step and zoom reset.
 */
package com.albevex.artworkout.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Toast

class FreeDrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var eraserMode = false // 是否在橡皮擦模式
    private var eraserRect: RectF? = null
    /**
     * Drawing order is list order, so later entries, eraser ovals included, paint over earlier
     * ones; each Paint here is a private copy, so later pen changes leave finished strokes
     * untouched.
     */
    private val paths = mutableListOf<Pair<Path, Paint>>()
    private var currentPath = Path()
    private var currentPaint: Paint
    private var penColor = Color.BLACK
    private var penWidth = 8f
    private var eraserSize = 60f // 橡皮擦默认大小
    /**
     * Zoom, pivot and pan form one transform: a content point p appears on screen at translate +
     * focus + scaleFactor × (p − focus). onScale keeps scaleFactor within 0.5..5.
     */
    var scaleFactor = 1f // 默认缩放比例
    var focusX = 0f // 缩放中心 X 坐标
    var focusY = 0f // 缩放中心 Y 坐标
    private var translateX = 0f // X 方向平移
    private var translateY = 0f // Y 方向平移

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var isDragging = false
    private var scaleChangeListener: OnScaleChangeListener? = null

    private var isEraser = false // 是否为橡皮擦模式，默认不是
    private var penType = 0
    private var isMovingEraser = false // 移动橡皮擦标志

    interface OnScaleChangeListener {
        /**
         * Receives the same values onDraw uses; the pan arguments default to 0.
         */
        fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float, translateX: Float = 0f, translateY: Float = 0f)
    }

    fun setOnScaleChangeListener(listener: OnScaleChangeListener) {
        scaleChangeListener = listener
    }

    /**
     * Set on ACTION_DOWN, handed to the other of the first two fingers when it lifts, and cleared
     * on up or cancel.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID // 当前活动的手指 ID
    private val scaleMatrix = Matrix() // 缩放矩阵
    private val scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())

    /**
     * Pointer count of the latest event; onScaleEnd reads it and leaves isScaling set while more
     * than one finger was down.
     */
    private var lastPointerCount = 0
    /**
     * While set, onTouchEvent returns before any drawing, and it is cleared only after a delay, so
     * moves of the last finger right after a pinch are not drawn.
     */
    private var isScaling = false // 是否正在缩放手势进行中

    init {
        // 初始化画笔
        currentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = penColor // 默认黑色画笔
            style = Paint.Style.STROKE
            strokeWidth = penWidth
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    fun setPenColor(color: Int) {
        penColor = color
        isEraser = false
        updatePaint()
    }

    fun setPenWidth(width: Float) {
        penWidth = width
        updatePaint()
    }

    fun setPenType(type: Int) {
        penType = type
        updatePaint()
    }

    fun setEraserMode(eraser: Boolean) {
        isEraser = eraser
        updatePaint()

        // 如果开启橡皮擦模式，显示橡皮擦轮廓
        if (eraser) {
            // The outline is sized in content units so it stays eraserSize pixels wide on screen:
            // 60 at 2x zoom gives 30 units, which are scaled back to 60 px.
            val size = this.eraserSize / this.scaleFactor // 根据缩放因子调整橡皮擦大小
            // Width and height are 0 before layout, so if this is called then, the oval is centred
            // on the origin.
            val halfSize = size / 2
            //设置橡皮擦显示在中心位置
            eraserRect = RectF(
                width / 2.toFloat() - halfSize,
                height / 2.toFloat() - halfSize,
                width / 2.toFloat() + halfSize,
                height / 2.toFloat() + halfSize
            )
            invalidate() // 触发重绘
        } else {
            // 关闭橡皮擦时需要清除橡皮擦轮廓
            eraserRect = null
            invalidate() // 触发重绘
        }
    }

    fun clear() {
        // Eraser ovals go too, since they live in the same list; zoom and pan are kept.
        paths.clear()
        currentPath.reset()
        invalidate()
    }

    private fun updatePaint() {
        // A new Paint each time, so a Paint already copied into paths is never mutated; in eraser
        // mode the pen type is ignored and the paint is transparent with CLEAR.
        currentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isEraser) Color.TRANSPARENT else penColor
            style = Paint.Style.STROKE
            strokeWidth = penWidth
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            xfermode = if (isEraser) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null

            if (!isEraser) {
                when (penType) {
                    // 20 px dashes with 10 px gaps.
                    1 -> pathEffect = DashPathEffect(floatArrayOf(20f, 10f), 0f) // 虚线
                    // Set after color, so it replaces penColor's own alpha with 120 of 255, about
                    // half opacity.
                    2 -> alpha = 120 // 高亮画笔
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 保存画布状态
        canvas.save()
        // 平移画布
        canvas.translate(translateX, translateY)
        // 缩放画布，确保缩放中心和矩阵一致
        canvas.scale(scaleFactor, scaleFactor, focusX, focusY)

        // 绘制所有已完成的路径
        for ((path, paint) in paths) {
            // Width is divided by the zoom so lines keep their on-screen width: an 8 px stroke at
            // 2x becomes 4 content units, drawn as 8 px. The stored Paint keeps its original
            // width.
            val scaledPaint = Paint(paint).apply {
                strokeWidth = paint.strokeWidth / scaleFactor
            }
            canvas.drawPath(path, scaledPaint)
        }

        // 绘制当前路径
        val scaledCurrentPaint = Paint(currentPaint).apply {
            strokeWidth = currentPaint.strokeWidth / scaleFactor
        }
        canvas.drawPath(currentPath, scaledCurrentPaint)

        // 绘制透明橡皮擦轮廓
        eraserRect?.takeIf { isEraser }?.let {
            val outlinePaint = Paint().apply {
                color = Color.LTGRAY // 灰色轮廓
                style = Paint.Style.STROKE
                strokeWidth = 3f / scaleFactor // 轮廓宽度
            }
            canvas.drawOval(it, outlinePaint)
        }

        // 恢复画布状态
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        lastPointerCount = event.pointerCount
        // 处理缩放手势
        scaleGestureDetector.onTouchEvent(event)

        // The detector has already seen this event, so its in-progress flag below reflects it.
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // 第二个手指按下，启动缩放
                if (event.pointerCount == 2) {
                    // A second finger switches to gesture mode: isDragging enables panning in
                    // ACTION_MOVE and, with isScaling, makes the method return before drawing.
                    isDragging = true
                    isScaling = true
                    // A two-finger pan moves from the fingers' midpoint.
                    lastTouchX = (event.getX(0) + event.getX(1)) / 2
                    lastTouchY = (event.getY(0) + event.getY(1)) / 2
                    // The stroke that the first finger began is kept as drawn so far.
                    if (!currentPath.isEmpty) paths.add(Pair(Path(currentPath), Paint(currentPaint)))
                    currentPath.reset()
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // 仅记录首次触摸的手指
                lastTouchX = event.x
                lastTouchY = event.y
                // Cleared so a new first finger draws unless a second finger follows.
                activePointerId = event.getPointerId(0)
                isDragging = false
            }

            // Panning runs only while the scale detector is idle, so a pinch changes zoom and
            // focus, and a plain two-finger drag changes only translation.
            MotionEvent.ACTION_MOVE -> {
                // 拖动手势处理
                if (event.pointerCount == 2 && !scaleGestureDetector.isInProgress && isDragging) {
                    // 双指拖动，计算两指中心点
                    val currentX = (event.getX(0) + event.getX(1)) / 2
                    val currentY = (event.getY(0) + event.getY(1)) / 2
                    // Example: a midpoint moving from (100, 200) to (130, 190) adds 30 to
                    // translateX and −10 to translateY, moving the drawing with the fingers.
                    val deltaX: Float = currentX - lastTouchX
                    val deltaY: Float = currentY - lastTouchY

                    // 更新平移值
                    translateX += deltaX
                    translateY += deltaY

                    scaleChangeListener?.onScaleChange(
                        scaleFactor,
                        focusX,
                        focusY,
                        translateX,
                        translateY
                    )

                    // 更新触摸点坐标
                    lastTouchX = currentX
                    lastTouchY = currentY

                    invalidate()
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)

                // If the finger that started the gesture lifts, tracking moves to whichever of the
                // first two indices remains; lifting any other finger changes nothing.
                if (pointerId == activePointerId) {
                    // 切换到剩余的第一个有效手指
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = event.getX(newPointerIndex)
                    lastTouchY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                // isScaling is cleared 50 ms later on the main thread rather than now, so after a
                // gesture this final event still returns early below.
                isDragging = false
                // 延迟重置缩放状态
                postDelayed({
                    isScaling = false
                }, 50)
            }
        }


        // 如果是在缩放过程中，事件不触发画笔或橡皮擦
        if (scaleGestureDetector.isInProgress || isScaling || isDragging)  return true

        // A copy whose location is replaced with content coordinates; it is recycled on both
        // return paths.
        val transformedEvent = MotionEvent.obtain(event)

        // 获取缩放和偏移后的坐标
        val touchX = event.x
        val touchY = event.y

        val transformedMatrix = Matrix()
        // Built in the same order as onDraw's canvas transform, scale about the focus and then
        // translate, so its inverse turns a screen point into the content point under the finger.
        transformedMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY) // 加入缩放
        transformedMatrix.postTranslate(translateX, translateY) // 加入偏移

        // 逆向变换
        val inverseMatrixDraw = Matrix()
        // Example: scale 2 about (100, 100) with pan (10, 0): touch (210, 100) minus the pan is
        // (200, 100), and 100 + (200 − 100) / 2 gives content (150, 100).
        transformedMatrix.invert(inverseMatrixDraw)

        // 计算逆向变换后的坐标
        val mappedPoints = floatArrayOf(touchX, touchY)
        inverseMatrixDraw.mapPoints(mappedPoints)
        transformedEvent.setLocation(mappedPoints[0], mappedPoints[1])


        // In eraser mode touches only erase. eraserRect is non-null only after
        // setEraserMode(true), and without it nothing happens.
        if (isEraser) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    val eraserX = transformedEvent.x
                    val eraserY = transformedEvent.y
                    // 更新橡皮擦位置
                    eraserRect?.let {
                        // Sized as in setEraserMode; each DOWN and MOVE adds another oval, so a
                        // drag leaves a chain of overlapping ovals in paths.
                        val size = eraserSize / scaleFactor
                        val halfSize = size / 2
                        it.set(
                            eraserX - halfSize,
                            eraserY - halfSize,
                            eraserX + halfSize,
                            eraserY + halfSize
                        )
                        eraseAt(it)
                        invalidate()
                    }
                    isMovingEraser = true
                }

                MotionEvent.ACTION_UP -> {
                    isMovingEraser = false
                }
            }
            transformedEvent.recycle()
            return  true
        }else{
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each stroke starts in a new Path at the content point under the finger.
                    currentPath = Path()
                    currentPath.moveTo(transformedEvent.x, transformedEvent.y) // 起点
                }

                MotionEvent.ACTION_MOVE -> {
                    // Points are joined by straight segments; the round caps and joins soften the
                    // corners.
                    currentPath.lineTo(transformedEvent.x, transformedEvent.y) // 路径
                    invalidate()
                }

                MotionEvent.ACTION_UP -> {
                    // The path is copied because currentPath is reset next, which would otherwise
                    // empty the stored stroke.
                    val newPath = Path(currentPath)
                    val newPaint = Paint(currentPaint)
                    paths.add(Pair(newPath, newPaint))
                    currentPath.reset()
                    invalidate()
                }
            }
        }
        transformedEvent.recycle()
        return true
    }

    /**
     * Painting white over earlier strokes leaves them in paths. The oval is filled, so it covers
     * just its outline at any later scale.
     */
    private fun eraseAt(rect: RectF) {

        // 定义一个白色的画笔
       val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            strokeWidth = eraserSize
            xfermode =  null // 使用正常绘制
       }

        // 创建一个路径并将椭圆区域添加到路径中
        val eraserPath = Path().apply {
            addOval(rect, Path.Direction.CW)
        }

        // 将橡皮擦路径作为一个白色的路径添加到路径列表中
        paths.add(Pair(eraserPath, eraserPaint))
    }

    // 添加一个内部类ScaleListener：
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            isScaling = true // 手势缩放开始
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The old zoom is needed after clamping to find the content point that was under the
            // focus.
            val oldScaleFactor = scaleFactor // 记录旧缩放值
            scaleFactor *= detector.scaleFactor // 更新缩放值
            scaleFactor = scaleFactor.coerceIn(0.5f, 5.0f) // 限制缩放范围
            val focusX = detector.focusX // 缩放中心 X 坐标
            val focusY = detector.focusY // 缩放中心 Y 坐标
            // The canvas scales about the new focus, so the translation only keeps the content
            // point that was under the focus there. From 1x with no pan it stays 0; at a clamp
            // limit with the focus unchanged it does not move.
            val contentX = this@FreeDrawView.focusX + (focusX - translateX - this@FreeDrawView.focusX) / oldScaleFactor
            val contentY = this@FreeDrawView.focusY + (focusY - translateY - this@FreeDrawView.focusY) / oldScaleFactor
            // Example: from 1x with pivot 0 and pan 20, a pinch doubling about x = 100 finds
            // content 0 + (100 − 20 − 0) / 1 = 80 and sets translateX to 2 × (100 − 80) = 40;
            // onDraw then shows 80 at 40 + 100 + 2 × (80 − 100) = 100.
            translateX = scaleFactor * (focusX - contentX)
            translateY = scaleFactor * (focusY - contentY)

            this@FreeDrawView.focusX = focusX
            this@FreeDrawView.focusY = focusY

            scaleChangeListener?.onScaleChange(scaleFactor, this@FreeDrawView.focusX, this@FreeDrawView.focusY, translateX, translateY)
            invalidate() // 触发重绘
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            postDelayed({
                // Skipped if two or more fingers were down at the latest event, which leaves the
                // later ACTION_UP delay to clear isScaling.
                if (lastPointerCount <= 1) {
                    isScaling = false // 缩放结束，重置状态
                }
            }, 100) // 延迟重置缩放状态
        }
    }

    fun showPenTypeDialog() {
        // The chosen item's index becomes the pen type directly: 0 plain, 1 dashed, 2 translucent,
        // matching updatePaint.
        val penTypes = arrayOf("普通画笔", "虚线画笔", "高亮画笔")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("选择画笔类型")
            .setItems(penTypes) { _, which ->
                setPenType(which) // 设置画笔类型
                Toast.makeText(context, "已选择: ${penTypes[which]}", Toast.LENGTH_SHORT).show()
            }
            .show()
    }
    fun resetZoom() {
        // Restores the identity transform. The focus moves to the view centre, though at scale 1
        // with no pan it has no effect on drawing.
        scaleFactor = 1f
        focusX = width / 2f
        focusY = height / 2f
        translateX = 0f
        translateY = 0f
        // 通知监听器缩放和偏移变化
        scaleChangeListener?.onScaleChange(1f, focusX, focusY, 0f, 0f)
        invalidate()
    }

    /**
     * Renders the finished strokes and the current one at 1:1 content coordinates into a
     * view-sized ARGB_8888 bitmap that starts transparent, so only content inside 0..width and
     * 0..height is kept, and eraser ovals come out white. createBitmap rejects a zero width or
     * height, so the view must already be laid out.
     */
    fun exportBitmap(): Bitmap {
        // 记录当前的缩放和平移
        val originalScaleFactor = scaleFactor
        val originalTranslateX = translateX
        val originalTranslateY = translateY

        // 暂时重置缩放和平移用于导出
        scaleFactor = 1f
        translateX = 0f
        translateY = 0f

        // 创建 Bitmap 对象
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 绘制所有已完成的路径
        for ((path, paint) in paths) {
            // Stored paints are used unscaled, so strokes keep their recorded widths in bitmap
            // pixels.
            canvas.drawPath(path, paint)
        }

        // 绘制当前路径
        canvas.drawPath(currentPath, currentPaint)

        // 恢复原始的缩放和偏移
        scaleFactor = originalScaleFactor
        translateX = originalTranslateX
        translateY = originalTranslateY

        // 重新刷新视图
        invalidate()

        return bitmap
    }
}

// 重置缩放:  drawView.resetZoom()

// 导出Bitmap: val bitmap = freeDrawView.exportBitmap()
