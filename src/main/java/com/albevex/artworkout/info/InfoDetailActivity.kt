/*
 * Shows the details of one item. start packs six strings into Intent extras under fixed keys, and
 * initData reads them back under the same keys to fill the text views, the cover image and the
 * screen title. initView makes the status bar transparent in dark mode. When SerialConfig.adFlag
 * is 1, it also requests a feed ad into feedContainer.
 */
package com.albevex.artworkout.info

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.base.EngineToolbarActivity
import com.albevex.artworkout.databinding.ActivityInfoDetailBinding

import kotlin.jvm.JvmStatic

class InfoDetailActivity : EngineToolbarActivity<ActivityInfoDetailBinding>(R.layout.activity_info_detail) {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            title: String,
            coverUrl: String,
            desc: String,
            roleTime: String,
            like: String,
            comment: String
        ) {
            // These keys must match the ones read in initData character for character. A mismatch
            // does not fail; the field simply shows up empty.
            val intent = Intent(context, InfoDetailActivity::class.java).apply {
                putExtra("title", title)
                putExtra("coverUrl", coverUrl)
                putExtra("desc", desc)
                putExtra("roleTime", roleTime)
                putExtra("like", like)
                putExtra("comment", comment)
            }
            context.startActivity(intent)
        }
    }

    override fun initData() {
        // A missing extra becomes an empty string rather than null, so every view gets a non-null
        // value.
        val title = intent.getStringExtra("title") ?: ""
        val coverUrl = intent.getStringExtra("coverUrl") ?: ""
        val desc = intent.getStringExtra("desc") ?: ""
        val roleTime = intent.getStringExtra("roleTime") ?: ""
        val like = intent.getStringExtra("like") ?: ""
        val comment = intent.getStringExtra("comment") ?: ""
        binding.tvTitle.text = title
        binding.tvRoleTime.text = roleTime
        binding.tvLike.text = like
        binding.tvComment.text = comment
        binding.tvDesc.text = desc
        // Glide.with(this) ties the image request to this activity's lifecycle, so the request
        // stops when the activity is destroyed.
        Glide.with(this).load(coverUrl).into(binding.ivCover)
        setTitle(title)
    }

    override fun initView() {
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)
        // The ad is requested only when the flag is exactly 1. Any other value leaves
        // feedContainer untouched.
        if (SerialConfig.adFlag == 1) {
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
    }
}
