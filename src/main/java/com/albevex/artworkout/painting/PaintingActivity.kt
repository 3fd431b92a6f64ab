/*
 * Runs a painting screen. It shows an optional reference image and title taken from intent extras,
 * sets the canvas to 32 by 32, and sends clicks from the toolbar buttons, the pen, the eraser and
 * six colour swatches through one onClick. The tool state lives in three places that must agree:
 * the pen and eraser selected flags, the canvas eraser setting and isEraserMode. selectColor reads
 * that flag to switch back to the pen, and it enlarges the chosen swatch while restoring the
 * previous one.
 */
package com.albevex.artworkout.painting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.albevex.artworkout.R
import com.albevex.artworkout.base.EngineToolbarActivity
import com.albevex.artworkout.databinding.ActivityPaintingBinding

class PaintingActivity : EngineToolbarActivity<ActivityPaintingBinding>(R.layout.activity_painting) {

    /**
     * The swatch that is currently enlarged. It is null until the selectColor call in initView, so
     * the reset step in selectColor is skipped that first time.
     */
    private var currentSelectedColorView: View? = null
    /**
     * Must stay in step with canvasView.setEraser and the two tools' selected flags. selectColor
     * reads it to decide whether to switch back to the pen.
     */
    private var isEraserMode = false // 是否为橡皮擦模式

    companion object {
        /**
         * 跳转方法
         */
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras, so initData falls back to image resource 0 and an
            // empty title.
            val intent = Intent(context, PaintingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        // A value of 0 means no image was passed, and the image view then keeps its layout
        // default.
        val imageRes = intent.getIntExtra("imageRes", 0)
        val title = intent.getStringExtra("name")

        if (imageRes != 0) {
            binding.ivPaintImage?.setImageResource(imageRes)
        }
        setTitle(title ?: "")
    }

    override fun initView() {
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)

        // Sets the canvas dimensions before any tool or colour is applied.
        binding.canvasView.setCanvasSize(32, 32)

        // =========================================================
        // 为笔和橡皮擦添加点击监听
        // =========================================================
        binding.toolPen.setOnClickListener(this)
        // The activity itself is the listener, so every registered view is handled in onClick by
        // its view id.
        binding.toolEraser.setOnClickListener(this)
        //预选笔
        binding.toolPen.isSelected = true

        // 设置颜色点击监听
        binding.color1.setOnClickListener(this)
        binding.color2.setOnClickListener(this)
        binding.color3.setOnClickListener(this)
        binding.color4.setOnClickListener(this)
        binding.color5.setOnClickListener(this)
        binding.color6.setOnClickListener(this)

        // The default colour is the same value as the color_2 case in onClick, so the starting
        // state matches a tap on that swatch.
        selectColor(binding.color2, "#D84315".toColorInt())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            R.id.btn_light -> {
                Toast.makeText(this, "切换主题功能开发中", Toast.LENGTH_SHORT).show()
            }
            R.id.btn_save -> {
                Toast.makeText(this, "画作已保存", Toast.LENGTH_SHORT).show()
            }

            // =========================================================
            // 工具点击处理（笔 vs 橡皮擦）
            // =========================================================
            R.id.tool_pen -> {
                // Pen and eraser exclude each other: both selected flags, the canvas mode and
                // isEraserMode change together.
                binding.toolPen.isSelected = true
                binding.toolEraser.isSelected = false
                binding.canvasView.setEraser(false)
                isEraserMode = false
            }
            R.id.tool_eraser -> {
                binding.toolPen.isSelected = false
                binding.toolEraser.isSelected = true
                binding.canvasView.setEraser(true)
                isEraserMode = true
            }

            // Each swatch maps to a fixed colour. Swatch 1 uses Color.WHITE rather than a hex
            // string.
            R.id.color_1 -> selectColor(v, Color.WHITE)
            R.id.color_2 -> selectColor(v, "#D84315".toColorInt())
            R.id.color_3 -> selectColor(v, "#0097A7".toColorInt())
            R.id.color_4 -> selectColor(v, "#FFC107".toColorInt())
            R.id.color_5 -> selectColor(v, "#FFCCBC".toColorInt())
            R.id.color_6 -> selectColor(v, "#B2DFDB".toColorInt())
        }
    }

    private fun selectColor(colorView: View, color: Int) {
        // 1. 如果当前处于橡皮擦模式，选中颜色时强制重置为“笔”模式
        if (isEraserMode) {
            binding.toolPen.isSelected = true
            binding.toolEraser.isSelected = false
            binding.canvasView.setEraser(false)
            isEraserMode = false
        }

        // 2. UI动画与颜色设置
        if (currentSelectedColorView != null) {
            currentSelectedColorView?.scaleX = 1.0f
            currentSelectedColorView?.scaleY = 1.0f
        }

        colorView.scaleX = 1.2f
        colorView.scaleY = 1.2f
        currentSelectedColorView = colorView

        binding.canvasView.setCurrentColor(color)
    }
}
