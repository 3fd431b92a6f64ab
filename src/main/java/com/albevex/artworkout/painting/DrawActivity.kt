/*
 * Hosts a drawing canvas paired with a reference image that is loaded from a drawable resource or
 * a URI passed in the launch intent. The intent's mode decides whether the image or the canvas
 * sits on top. The image view copies the canvas's zoom and pan. The pen-size slider, eraser
 * toggle, colour dialog and pen button all change the shared fields isEraserMode, isPenSelected
 * and lastPenColor, then call updateButtonState and updatePenPreview so the buttons and the
 * preview dot match the canvas. Saving writes a PNG to the gallery and opens ScoreActivity,
 * optionally after a reward ad, while the draft button writes to the cache directory and returns
 * to MainActivity.
 */
package com.albevex.artworkout.painting

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.drake.channel.sendTag
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.albevex.artworkout.MainActivity
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.base.EngineActivity
import com.albevex.artworkout.base.throttleClick
import com.albevex.artworkout.databinding.ActivityDrawBinding
import com.albevex.artworkout.widget.FreeDrawView

import java.util.Date
import java.util.Locale

class DrawActivity : EngineActivity<ActivityDrawBinding>(R.layout.activity_draw) {

    // --- 状态变量 ---
    private var isEraserMode = false
    /**
     * Remembered across eraser use so that leaving the eraser restores the last chosen colour; it
     * is also the fill of the preview dot.
     */
    private var lastPenColor = Color.BLACK
    /**
     * Each handler here sets this to the opposite of isEraserMode, so exactly one of the two
     * buttons shows as selected.
     */
    private var isPenSelected = true
    override fun initData() {
        // 这里的 binding 由基类提供
        val resId = intent.getIntExtra("imageRes", 0)
        val imagePath = intent.getStringExtra("imagePath")
        val title = intent.getStringExtra("name")
        val mode = intent.getStringExtra("mode") ?: "draw" // 接收模式

        // 1. 加载图片
        if (resId != 0) {
            binding.ivPaintImage?.setImageResource(resId)
        } else if (!imagePath.isNullOrEmpty()) {
            Toast.makeText(this, "正在加载草稿: $title", Toast.LENGTH_SHORT).show()
            binding.ivPaintImage?.setImageURI(Uri.parse(imagePath))
        }

        binding.actionTitle.text = title ?: ""
        binding.btnBack.throttleClick{
            finish()
        }

        // "draw" 模式下图片在最上层
        if (mode == "draw") {
            binding.ivPaintImage?.bringToFront()
        } else {
            // 其他模式下画板在最上层
            binding.freeDrawView.bringToFront()
        }
    }

    override fun initView() {
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)

        val drawView = binding.freeDrawView
        // Runs before any listener is attached so the buttons show the initial pen-selected state.
        updateButtonState()

        // 初始化大小 40f
        drawView.setPenWidth(40f)
        // The progress is set before the seek bar listener is registered, so no callback fires
        // here, which is why the preview is drawn by hand below with the same 40.
        binding.seekBarPenSize.progress = 40

        // --- 设置缩放监听 (同步移动图片) ---
        drawView.setOnScaleChangeListener(object : FreeDrawView.OnScaleChangeListener {
            // Each change copies scale, pivot and translation from the canvas, so the image
            // follows the strokes while zooming or panning. The pivot moves to the current focus
            // point each time.
            override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float, translateX: Float, translateY: Float) {
                // 底图跟随画板同步缩放和平移
                binding.ivPaintImage?.apply {
                    scaleX = scaleFactor
                    scaleY = scaleFactor
                    pivotX = focusX
                    pivotY = focusY
                    translationX = translateX
                    translationY = translateY
                }
            }
        })

        // 初始化预览
        updatePenPreview(40f)

        // --- 画笔大小变换监听 ---
        binding.seekBarPenSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 becomes a width of 1 so the pen never has zero width; the preview
                // clamps that again to 10 px.
                val realSize = progress.toFloat().coerceAtLeast(1f)
                drawView.setPenWidth(realSize)
                updatePenPreview(realSize)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // --- 橡皮擦控制 ---
        binding.btnEraser.setOnClickListener {
            // Toggles the eraser. When it is switched off, the canvas gets lastPenColor back after
            // leaving eraser mode, so drawing resumes in the previous colour.
            isEraserMode = !isEraserMode
            isPenSelected = !isEraserMode
            drawView.setEraserMode(isEraserMode)
            updateButtonState()

            if (!isEraserMode) drawView.setPenColor(lastPenColor)
            updatePenPreview(binding.seekBarPenSize.progress.toFloat())
        }

        binding.btnPalette.setOnClickListener {
            // The nine colours become nine square swatches in a single horizontal row.
            val colors = arrayOf(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.parseColor("#FFA500"), Color.parseColor("#800080"), Color.parseColor("#FFC0CB"), Color.WHITE)
            val colorNames = arrayOf("黑色", "红色", "蓝色", "绿色", "黄色", "橙色", "紫色", "粉色", "白色")

            // 手动创建 View
            val dialog = AlertDialog.Builder(this).create()
            val layout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)

                // 1. 标题
                addView(TextView(context).apply { text = "选择画笔颜色"; textSize = 18f; setPadding(0, 0, 0, 24) })

                // 2. 颜色列表容器 (横向布局)
                val listLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }

                colors.forEachIndexed { index, colorInt ->
                    // --- 纯色块 (点击区域) ---
                    val colorBlock = ImageView(context).apply {
                        // 设置大小 80px，并加上左右边距
                        layoutParams = LinearLayout.LayoutParams(80, 80).apply {
                            // Each swatch is 80 px square with 12 px margins on both sides, fixed
                            // pixels rather than density-scaled, so the nine-swatch row is 936 px
                            // wide.
                            setMargins(12, 0, 12, 0)
                        }
                        setBackgroundResource(android.R.drawable.btn_default)

                        // 不显示图片，背景用纯色填充
                        setImageDrawable(null)
                        setBackgroundColor(colorInt)

                        setOnClickListener {
                            // Choosing a colour always leaves eraser mode and stores the colour so
                            // later toggles restore it.
                            lastPenColor = colorInt
                            isEraserMode = false
                            isPenSelected = true
                            drawView.setEraserMode(false)
                            drawView.setPenColor(colorInt)
                            updateButtonState()
                            updatePenPreview(binding.seekBarPenSize.progress.toFloat())
                            dialog.dismiss()
                        }
                    }
                    listLayout.addView(colorBlock)
                }
                addView(listLayout)
            }
            dialog.setView(layout)
            dialog.show()
        }
        binding.btnEraser.setOnLongClickListener {
            // A long press on the eraser wipes the whole canvas immediately, with no confirmation.
            drawView.clear()
            true
        }

        binding.btnDraw.setOnClickListener {
            isEraserMode = false
            isPenSelected = true
            drawView.setEraserMode(false)
            drawView.setPenColor(lastPenColor)
            updateButtonState()
            updatePenPreview(binding.seekBarPenSize.progress.toFloat())
            // The pen state and colour are restored first, then the canvas shows its own pen-type
            // dialog.
            drawView.showPenTypeDialog()
        }

        // 空的点击监听
        binding.freeDrawView.setOnClickListener {
        }

        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // A double tap resets the canvas zoom and confirms with a toast.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // 双击时调用 FreeDrawView 的重置方法
                binding.freeDrawView.resetZoom()
                Toast.makeText(this@DrawActivity, "已重置缩放", Toast.LENGTH_SHORT).show()
                return true
            }
        })


        // The detector sees every touch first. Returning false lets the canvas still handle the
        // same event for drawing and scaling.
        binding.freeDrawView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // 注意：这里返回 false，允许事件继续传递给 DrawView 自身处理
            false
        }

        binding.btnSave.setOnClickListener {
            // When adFlag is 1, the picture is saved only after the reward ad reports success.
            // onFailure is empty, so a failed ad gives no save and no message.
            if(SerialConfig.adFlag==1){
                AdUtil.requestRewardAd(
                    requireActivity(),
                    object : AdUtil.AdListener{
                        override fun onSuccess() {
                            saveBitmap()
                        }
                        override fun onFailure() {
                        }
                    }
                )
            }else{
                saveBitmap()
            }
        }

        // 保存草稿后跳转到首页的草稿页，不获取分数
        binding.btnDraft.setOnClickListener {
            // 保存逻辑
            val bitmap = binding.freeDrawView.exportBitmap()
            // The draft goes to the app cache directory, named from the title text plus the
            // current time in milliseconds so repeated drafts don't overwrite each other. It is
            // written on the calling thread.
            val file = java.io.File(cacheDir, "draft_${binding.actionTitle.text}_${System.currentTimeMillis()}.png")
            java.io.FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            Toast.makeText(this, "已存为草稿", Toast.LENGTH_SHORT).show()

            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("page", "drafts")
                putExtra("refresh", true)
                // CLEAR_TOP removes activities above an existing MainActivity, and the page and
                // refresh extras ask it to show the drafts page.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
            // The draft path sends "refresh_room_true", while a gallery save sends
            // "refresh_room_flag".
            sendTag("refresh_room_true")
            finish()
        }
    }

    // --- 辅助方法 ---

    private fun updateButtonState() {
        binding.btnDraw.isSelected = isPenSelected
        // The inactive tool is dimmed to 60% opacity.
        binding.btnDraw.alpha = if (isPenSelected) 1.0f else 0.6f
        binding.btnEraser.isSelected = isEraserMode
        binding.btnEraser.alpha = if (isEraserMode) 1.0f else 0.6f
    }

    fun updatePenPreview(penSize: Float) {
        // Does nothing if the layout has no preview view.
        val v = binding.penPreview ?: return
        val shape = android.graphics.drawable.GradientDrawable().apply {
            this.shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(if (isEraserMode) Color.LTGRAY else lastPenColor)
            setStroke(2, Color.BLACK)
        }
        // The preview never drops below 10 px. A pen size of 4 shows a 10 px dot, and 40 shows a
        // 40 px dot, filled light grey in eraser mode and in lastPenColor otherwise.
        val displaySize = penSize.toInt().coerceAtLeast(10)
        val params = v.layoutParams.apply { width = displaySize; height = displaySize }
        v.layoutParams = params
        v.background = shape
        v.visibility = View.VISIBLE
    }

    fun saveBitmap(){
        val bitmap = binding.freeDrawView.exportBitmap()

        // 1. 设置文件名
        val fileName = "${binding.actionTitle.text}_${System.currentTimeMillis()}.png"

        try {
            var savedPath = "" // 用来存最终保存好的文件绝对路径
            // 判断安卓版本 (Android 10+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    // 设置存到 DCIM 文件夹
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/ArtWorkOut")
                }
                val contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (contentUri != null) {
                    contentResolver.openOutputStream(contentUri)?.use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    }
                    // 查询真实路径
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    // ScoreActivity is given a file path rather than a content URI, so the DATA
                    // column is queried after writing. If the insert returns null or the cursor is
                    // empty, savedPath stays empty.
                    contentResolver.query(contentUri, projection, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            savedPath = cursor.getString(0)
                        }
                    }
                }
            } else {
                // Android 9 及以下
                val imagesDir = java.io.File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/ArtWorkOut"
                )
                if (!imagesDir.exists()) imagesDir.mkdirs()
                val file = java.io.File(imagesDir, fileName)
                java.io.FileOutputStream(file).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
                savedPath = file.absolutePath
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }
            // An empty path, from either branch's failure, is reported as a failed save, and the
            // activity stays open.
            if (savedPath.isNotEmpty()) {
                // 保存成功后的操作
                Toast.makeText(this, "已保存到相册", Toast.LENGTH_SHORT).show()
                // 获取当前日期给分数页用
                val sdf = java.text.SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                // The date is formatted as year.month.day separated by dots, in the default
                // locale.
                val drawDate = sdf.format(Date())
                // 跳转到打分页
                val intent = Intent(this, ScoreActivity::class.java).apply {
                    putExtra("imagePath", savedPath)
                    putExtra("date", drawDate)
                }
                startActivity(intent)
                // 通知刷新并关闭当前 DrawActivity
                sendTag("refresh_room_flag")
                finish()
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // Any exception thrown while writing or querying ends here, and its message is shown
            // to the user.
            e.printStackTrace()
            Toast.makeText(this, "保存失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The defaults of start match the fallbacks in initData: resource 0, a null path and name, and
     * "draw" mode.
     */
    companion object {
        /**
         * 启动画画页的方法
         */
        @JvmStatic
        fun start(
            context: Context,
            imageRes: Int = 0,            // 默认为 0
            imagePath: String? = null,    // 默认为 null (可选)
            name: String? = null,         // 默认为 null (可选)
            mode: String = "draw"         // 默认为 "draw" 模式
        ) {
            // 创建 Intent
            val intent = Intent(context, DrawActivity::class.java).apply {
                // 对应 initData 中的 getIntExtra("imageRes", 0)
                putExtra("imageRes", imageRes)

                // 对应 getStringExtra("imagePath")
                putExtra("imagePath", imagePath)

                // 对应 getStringExtra("name")
                putExtra("name", name)

                // 对应 getStringExtra("mode")
                putExtra("mode", mode)
            }

            // 启动 Activity
            context.startActivity(intent)
        }
    }
}
