/*
 * Shows a scoring screen for a finished painting. The image URI and date come from the "imagePath"
 * and "date" extras, and the total and three detail scores are drawn at random. Every value is set
 * once in initData, and initView does nothing.
 */
package com.albevex.artworkout.painting

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.albevex.artworkout.R
import com.albevex.artworkout.base.EngineToolbarActivity
import com.albevex.artworkout.databinding.ActivityScoreBinding

/**
 * 作品评分页面
 */
class ScoreActivity : EngineToolbarActivity<ActivityScoreBinding>(R.layout.activity_score) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // With the intent from start, both extras read in initData are null.
            val intent = Intent(context, ScoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)

        setTitle("作品评分")
        // 获取传递的参数
        val imagePath = intent.getStringExtra("imagePath")
        val time = intent.getStringExtra("date")

        // 模拟评分数据
        val totalScore = (80..100).random()
        val shapeScore = (80..100).random()
        val colorScore = (80..100).random()
        val lineScore = (80..100).random()

        // A null path passes null to setImageURI instead of parsing a URI.
        binding.ivScoreImage.setImageURI(imagePath?.let { Uri.parse(it) })
        binding.tvScore.text = totalScore.toString()
        binding.tvDate.text = time
        binding.progressDetail1.progress = shapeScore
        binding.progressDetail2.progress = colorScore
        binding.progressDetail3.progress = lineScore
        // Each bar and its label show the same number. For example, 87 gives progress 87 and the
        // text 87%.
        binding.tvDetail1.text = "$shapeScore%"
        binding.tvDetail2.text = "$colorScore%"
        binding.tvDetail3.text = "$lineScore%"
    }

    override fun initView() {
    }
}
