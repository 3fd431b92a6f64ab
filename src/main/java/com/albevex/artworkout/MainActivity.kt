package com.albevex.artworkout

import android.content.Intent
import androidx.core.view.children
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.drake.channel.sendTag
import com.albevex.artworkout.base.EngineActivity
import com.albevex.artworkout.databinding.ActivityMainBinding
import com.albevex.artworkout.homepage.HomePageFragment
import com.albevex.artworkout.homepage.UpgradeActivity
import com.albevex.artworkout.info.ClassFragment
import com.albevex.artworkout.painting.PaintingFragment
import com.albevex.artworkout.pic.PicFragment
import com.albevex.artworkout.work.WorkFragment

/**
 * The five pages, one per tab. An intent with page=drafts shows the works page; refresh=true then
 * refreshes its drafts once the page is laid out. An offered update (SerialConfig.versionCode) that
 * is not this version opens the upgrade screen.
 */
class MainActivity : EngineActivity<ActivityMainBinding>(R.layout.activity_main) {

    private val pages = listOf(::HomePageFragment, ::ClassFragment, ::PaintingFragment, ::PicFragment, ::WorkFragment)

    override fun initView() {
        // The pages hold drawing boards, so they change by tab only, not by swiping.
        binding.vp2.isUserInputEnabled = false
        binding.vp2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int) = pages[position]()
        }
        binding.llFunction.children.forEachIndexed { index, tab -> tab.setOnClickListener { showPage(index) } }
        showPage(0)
    }

    override fun initData() {
        showAsked(intent)
        val offered = SerialConfig.versionCode
        if (offered.isNotEmpty() && offered != BuildConfig.VERSION_NAME) UpgradeActivity.start(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showAsked(intent)
    }

    private fun showAsked(intent: Intent) {
        if (intent.getStringExtra("page") == "drafts") {
            // The works page is the last.
            showPage(pages.lastIndex)
            if (intent.getBooleanExtra("refresh", false)) binding.vp2.post { sendTag("refresh_room_true") }
        }
    }

    private fun showPage(index: Int) {
        binding.vp2.setCurrentItem(index, false)
        binding.llFunction.children.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
