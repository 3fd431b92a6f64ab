/*
 * Drives a pixel-drawing screen. It sizes the canvas view to 32 by 32 and wires the top bar, the
 * pen and eraser tools and six palette swatches to one click handler. It keeps the tool buttons'
 * selected states, the isEraserMode flag and the canvas eraser setting in step. Choosing a swatch
 * always returns to pen mode, enlarges that swatch and sends its color to the canvas. initView
 * starts in pen mode with the color_2 swatch chosen.
 */
package com.albevex.artworkout.homepage

import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.albevex.artworkout.R
import com.albevex.artworkout.base.EngineFragment
import com.albevex.artworkout.databinding.FragmentHomepageBinding

class HomePageFragment : EngineFragment<FragmentHomepageBinding>(R.layout.fragment_homepage),
    View.OnClickListener {

    private var currentSelectedColorView: View? = null // 用于追踪当前被点击的实色版画色块
    private var isEraserMode = false // 用来记录是否处于橡皮模式

    override fun initData() {
        binding.canvasView.setCanvasSize(32, 32)
    }

    override fun initView() {
        // --- 注册所有按钮点击事件 ---
        binding.btnBack.setOnClickListener(this)
        binding.btnLight.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        binding.toolPen.setOnClickListener(this)
        binding.toolEraser.setOnClickListener(this)

        // --- 初始化默认选择状态 ---
        // 1. 默认选中画笔
        binding.toolPen.isSelected = true

        // 2. 为所有槽位点击事件注册
        binding.color1.setOnClickListener(this)
        binding.color2.setOnClickListener(this) // color2 是默认的实色红色 (#D84315)
        binding.color3.setOnClickListener(this)
        binding.color4.setOnClickListener(this)
        binding.color5.setOnClickListener(this)
        binding.color6.setOnClickListener(this)

        // 3. 默认选中 color2 (作为实色红色的代表，而不是透明色)
        selectColor(binding.color2, Color.parseColor("#D84315")) // 使用 binding.color2, 颜色一目了然
        // --- 初始化默认选择状态  ---
    }

    override fun onClick(v: View) {
        when (v.id) {
            // --- 1. 顶部栏按钮 ---
            R.id.btn_back -> {
                // Routes through the dispatcher so any registered back callbacks run before the
                // activity's default back handling.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            R.id.btn_light -> {
                Toast.makeText(context, "切换主题功能开发中", Toast.LENGTH_SHORT).show()
            }

            R.id.btn_save -> {
                Toast.makeText(context, "画作已保存", Toast.LENGTH_SHORT).show()
            }

            // --- 2. 左侧工具栏按钮 ---
            R.id.tool_pen -> {
                // 选择画笔意味着退出橡皮模式
                binding.toolPen.isSelected = true
                binding.toolEraser.isSelected = false
                // The button states, canvas mode and flag must change together. selectColor reads
                // isEraserMode to decide whether the canvas is still erasing.
                binding.canvasView.setEraser(false)
                isEraserMode = false
            }

            R.id.tool_eraser -> {
                // 橡皮至关重要：不改变任何颜色，只激活橡皮模式
                binding.toolPen.isSelected = false
                binding.toolEraser.isSelected = true
                binding.canvasView.setEraser(true)
                isEraserMode = true
            }

            // --- 3. 右侧调色板 ---
            R.id.color_1, R.id.color_2, R.id.color_3,
            R.id.color_4, R.id.color_5, R.id.color_6 -> {
                // 点击色块时调用 selectColor 方法，并传入颜色值
                val colorValue = when (v.id) {
                    R.id.color_1 -> Color.WHITE // 例如，第一个位置是白色
                    R.id.color_2 -> Color.parseColor("#D84315") // 默认颜色
                    R.id.color_3 -> Color.parseColor("#0097A7") // 示例颜色
                    R.id.color_4 -> Color.parseColor("#FFC107") // 示例颜色
                    R.id.color_5 -> Color.parseColor("#FFCCBC") // 示例颜色
                    R.id.color_6 -> Color.parseColor("#B2DFDB") // 示例颜色
                    else -> Color.TRANSPARENT
                }
                selectColor(v, colorValue)
            }
        }
    }

    /**
     * Example: with color_2 enlarged, tapping color_4 resets color_2 to scale 1.0, scales color_4
     * to 1.2, records it and sets the canvas color to #FFC107. Tapping the same swatch twice just
     * leaves it at 1.2.
     */
    private fun selectColor(colorView: View, color: Int) {
        // 当选择色块时，必须退出橡皮模式
        if (isEraserMode) {
            binding.toolPen.isSelected = true
            binding.toolEraser.isSelected = false
            binding.canvasView.setEraser(false)
            isEraserMode = false
        }

        // 第一步：取消上一个被选中色块的选中效果（恢复原大小）
        currentSelectedColorView?.apply {
            scaleX = 1.0f
            scaleY = 1.0f
        }

        // 第二步：设置当前色块的选中效果（放大）
        colorView.apply {
            scaleX = 1.2f // X轴放大
            scaleY = 1.2f // Y轴放大
        }

        // 第三步：更新当前选中的色块追踪变量
        currentSelectedColorView = colorView

        // 将选中的具体颜色值传递给画布
        binding.canvasView.setCurrentColor(color)
    }
}
