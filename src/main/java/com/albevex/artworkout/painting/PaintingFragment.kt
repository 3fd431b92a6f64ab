/*
 * Builds the painting tab: a three-way mode switch that shows one of three layouts, an optional
 * feed ad, and grids of lesson cards that each open DrawActivity with an image id and a display
 * name. initView does all the wiring in one pass. It toggles layouts on mode changes, gives each
 * card found in the three lists a badge overlay, and attaches click handlers. The handlers and the
 * badge setup share unlockedResources. When SerialConfig.adFlag is 1, a card whose image id is not
 * in that set goes through showPop and a reward ad request before DrawActivity starts; otherwise
 * it opens directly.
 */
package com.albevex.artworkout.painting

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.base.EngineFragment
import com.albevex.artworkout.databinding.FragmentPaintingBinding
import com.albevex.artworkout.dial.CustomDialog

class PaintingFragment : EngineFragment<FragmentPaintingBinding>(R.layout.fragment_painting) {
    // 记录已解锁的资源ID
    private val unlockedResources = mutableSetOf<Int>()

    // 检查资源是否已解锁
    private fun isResourceUnlocked(imageRes: Int): Boolean {
        return unlockedResources.contains(imageRes)
    }
    // 解锁资源
    private fun unlockResource(imageRes: Int) {
        // Set semantics make repeated unlocks of the same id harmless. The only caller adds the id
        // in onConfirm, before the reward ad reports any result.
        unlockedResources.add(imageRes)
    }
    /**
     * Card lookups go through the nullable view. If it is null here, each findViewById yields
     * null, and that card is skipped along with its badge and click handler.
     */
    override fun initView() {
        // 默认显示绘制布局
        binding.layoutDraw.visibility = View.VISIBLE
        binding.layoutTrace.visibility = View.GONE
        binding.layoutFill.visibility = View.GONE
        // The listener fires only on later changes, not when it is attached, so the initial
        // visibility is set by hand above. A checked id outside the three modes leaves all three
        // layouts unchanged.
        binding.modeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mode_draw -> {
                    binding.layoutDraw.visibility = View.VISIBLE
                    binding.layoutTrace.visibility = View.GONE
                    binding.layoutFill.visibility = View.GONE
                }
                R.id.mode_trace -> {
                    binding.layoutDraw.visibility = View.GONE
                    binding.layoutTrace.visibility = View.VISIBLE
                    binding.layoutFill.visibility = View.GONE
                }
                R.id.mode_fill -> {
                    binding.layoutDraw.visibility = View.GONE
                    binding.layoutTrace.visibility = View.GONE
                    binding.layoutFill.visibility = View.VISIBLE
                }
            }
        }
        // The feed ad is requested only when SerialConfig.adFlag equals 1. The same flag is read
        // again in every card click handler, at click time.
        if(SerialConfig.adFlag==1)
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        // Each Triple is (card view id, mipmap image id passed to DrawActivity, display name). The
        // image id, not the card id, is what gets unlocked.
        val libraryList = listOf(
            Triple(R.id.paint_card_1, R.mipmap.paint12, "山水画"),
            Triple(R.id.paint_card_2, R.mipmap.paint13, "花园"),
            Triple(R.id.paint_card_3, R.mipmap.paint14, "猫咪肖像"),
            Triple(R.id.paint_card_4, R.mipmap.paint15, "海边日落"),
            Triple(R.id.paint_card_5, R.mipmap.paint16, "现代抽象"),
            Triple(R.id.paint_card_6, R.mipmap.paint17, "小鸟"),
            Triple(R.id.paint_card_7, R.mipmap.paint18, "森林素描"),
            Triple(R.id.paint_card_8, R.mipmap.paint19, "秋叶"),
            Triple(R.id.paint_card_9, R.mipmap.paint110, "静物咖啡"),
            Triple(R.id.paint_card_10, R.mipmap.paint111, "建筑速写"),
            Triple(R.id.paint_card_11, R.mipmap.paint112, "蝴蝶花园"),
            Triple(R.id.paint_card_12, R.mipmap.paint113, "星空"),
            Triple(R.id.paint_card_13, R.mipmap.paint114, "沙漠风光"),
            Triple(R.id.paint_card_14, R.mipmap.paint115, "复古植物"),
            Triple(R.id.paint_card_15, R.mipmap.paint116, "雨中街景"),
            Triple(R.id.paint_card_16, R.mipmap.paint117, "水果静物"),
            Triple(R.id.paint_card_17, R.mipmap.paint118, "日式庭院"),
            Triple(R.id.paint_card_18, R.mipmap.paint119, "人像素描"),
            Triple(R.id.paint_card_19, R.mipmap.paint120, "奇幻风景"),
            Triple(R.id.paint_card_20, R.mipmap.paint121, "海底世界")
        )

        // Per card: create a badge ImageView, wrap the card's first ImageView together with the
        // badge in a new RelativeLayout, then set the click handler. The badge is created for
        // every entry but only attached when the card exists.
        libraryList.forEach { (cardId, imageRes, name) ->
            val card = view?.findViewById<View>(cardId)
            val vipImageView = ImageView(requireContext()).apply {
                setImageResource(R.mipmap.vip)
            }
            card?.let {
                // A card that is not a LinearLayout leaves layout null, so neither add branch
                // below attaches anything. It still receives the click handler.
                val layout = it as? LinearLayout
                val imageView =
                    layout?.getChildAt(0) as? ImageView
                val parent = RelativeLayout(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                // Pins the badge to the wrapper's top-right corner. setMargins takes pixels, so
                // the 5 px top and right inset is not scaled for screen density.
                val vipParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(0, 5, 5, 0)
                }
                vipImageView.layoutParams = vipParams
                // This only matters when the set already holds this id as initView runs. A new
                // fragment instance starts with an empty set, so the badge is then shown on every
                // card.
                if (isResourceUnlocked(imageRes)) {
                    vipImageView.visibility = View.GONE
                }
                // The badge goes in first. The image is later inserted at index 0, so it is drawn
                // beneath the badge.
                parent.addView(vipImageView)
                // Example: a card LinearLayout with children [ImageView, TextView] becomes
                // [RelativeLayout[ImageView, badge], TextView], so the image keeps its first slot.
                // The image must leave the LinearLayout before joining the wrapper, because a view
                // that already has a parent cannot be added to another.
                if (imageView != null && layout != null) {
                    layout.removeView(imageView)
                    // RelativeLayout params replace the LinearLayout params the image had, so it
                    // fills the wrapper.
                    imageView.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    parent.addView(imageView, 0)
                    layout.addView(parent, 0)
                } else {
                    // If the first child is not an ImageView, the wrapper holding only the badge
                    // is appended after the card's existing children.
                    layout?.addView(parent)
                }
                // adFlag and the unlock set are read at click time, so a card unlocked earlier in
                // this fragment's life opens directly on the next tap.
                it.setOnClickListener {
                    if (SerialConfig.adFlag == 1 && !isResourceUnlocked(imageRes)) {
                        showPop(object : VipDialogCallback {
                            // The id is unlocked and the badge hidden as soon as the user
                            // confirms, before the ad reports anything. DrawActivity starts only
                            // from onSuccess, and onFailure starts nothing, so after a failed ad
                            // the card stays unlocked and the next tap opens it directly.
                            override fun onConfirm() {
                                unlockResource(imageRes)
                                vipImageView.visibility = View.GONE
                                AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                                    override fun onSuccess() {
                                        // requireContext throws if the fragment is no longer
                                        // attached when this ad callback arrives.
                                        startActivity(
                                            Intent(requireContext(), DrawActivity::class.java).apply {
                                                putExtra("imageRes", imageRes)
                                                putExtra("name", name)
                                            }
                                        )
                                    }
                                    override fun onFailure() {
                                    }
                                })
                            }

                            // Cancel leaves the id out of the set and the badge visible, so the
                            // next tap shows the dialog again.
                            override fun onCancel() {
                            }
                        })
                    } else {
                        // Taken whenever adFlag is not 1 or the id is already unlocked. The badge
                        // is still attached when adFlag is not 1, but it plays no part in this
                        // path.
                        startActivity(Intent(requireContext(), DrawActivity::class.java).apply {
                            putExtra("imageRes", imageRes)
                            putExtra("name", name)
                        })
                    }
                }
            }
        }

        // The second grid gets the same badge and click wiring as the first list. Display names
        // repeat across lists, but unlocking is keyed by image id, so entries that share a name
        // stay locked or unlocked independently.
        val list2 = listOf(
            Triple(R.id.paint21_card, R.mipmap.paint21, "小鹿"),
            Triple(R.id.paint22_card, R.mipmap.paint22, "玫瑰"),
            Triple(R.id.paint23_card, R.mipmap.paint23, "山景"),
            Triple(R.id.paint24_card, R.mipmap.paint24, "猫咪"),
            Triple(R.id.paint25_card, R.mipmap.paint25, "蝴蝶"),
            Triple(R.id.paint26_card, R.mipmap.paint26, "树木"),
            Triple(R.id.paint27_card, R.mipmap.paint27, "小鸟"),
            Triple(R.id.paint28_card, R.mipmap.paint28, "房子"),
            Triple(R.id.paint29_card, R.mipmap.paint29, "水果篮"),
            Triple(R.id.paint210_card, R.mipmap.paint210, "人像"),
            Triple(R.id.paint211_card, R.mipmap.paint211, "花瓶"),
            Triple(R.id.paint212_card, R.mipmap.paint212, "灯塔"),
        )
        list2.forEach { (cardId, imageRes, name) ->
            val card = view?.findViewById<View>(cardId)
            val vipImageView = ImageView(requireContext()).apply {
                setImageResource(R.mipmap.vip)
            }
            card?.let {
                val layout = it as? LinearLayout
                val imageView =
                    layout?.getChildAt(0) as? ImageView
                val parent = RelativeLayout(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                val vipParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(0, 5, 5, 0)
                }
                vipImageView.layoutParams = vipParams
                if (isResourceUnlocked(imageRes)) {
                    vipImageView.visibility = View.GONE
                }
                parent.addView(vipImageView)
                if (imageView != null && layout != null) {
                    layout.removeView(imageView)
                    imageView.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    parent.addView(imageView, 0)
                    layout.addView(parent, 0)
                } else {
                    layout?.addView(parent)
                }
                it.setOnClickListener {
                    if (SerialConfig.adFlag == 1 && !isResourceUnlocked(imageRes)) {
                        showPop(object : VipDialogCallback {
                            override fun onConfirm() {
                                // As in the first list, unlocking happens on confirm, before the
                                // reward ad result.
                                unlockResource(imageRes)
                                vipImageView.visibility = View.GONE
                                AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                                    override fun onSuccess() {
                                        startActivity(
                                            Intent(requireContext(), DrawActivity::class.java).apply {
                                                putExtra("imageRes", imageRes)
                                                putExtra("name", name)
                                            }
                                        )
                                    }
                                    override fun onFailure() {
                                    }
                                })
                            }

                            override fun onCancel() {
                            }
                        })
                    } else {
                        startActivity(Intent(requireContext(), DrawActivity::class.java).apply {
                            putExtra("imageRes", imageRes)
                            putExtra("name", name)
                        })
                    }
                }
            }
        }

        // The third grid, handled identically. Its ids never overlap the other lists, so unlocking
        // here affects only these cards.
        val list3 = listOf(
            Triple(R.id.paint31_card, R.mipmap.paint31, "玫瑰"),
            Triple(R.id.paint32_card, R.mipmap.paint32, "山林"),
            Triple(R.id.paint33_card, R.mipmap.paint33, "小鱼"),
            Triple(R.id.paint34_card, R.mipmap.paint34, "大象"),
            Triple(R.id.paint35_card, R.mipmap.paint35, "自行车"),
            Triple(R.id.paint36_card, R.mipmap.paint36, "小船"),
            Triple(R.id.paint37_card, R.mipmap.paint37, "歌手"),
            Triple(R.id.paint38_card, R.mipmap.paint38, "咖啡"),
            Triple(R.id.paint39_card, R.mipmap.paint39, "贝壳"),
            Triple(R.id.paint310_card, R.mipmap.paint310, "羽毛"),
            Triple(R.id.paint311_card, R.mipmap.paint311, "小猫"),
            Triple(R.id.paint312_card, R.mipmap.paint312, "蝴蝶")
        )
        list3.forEach { (cardId, imageRes, name) ->
            val card = view?.findViewById<View>(cardId)
            val vipImageView = ImageView(requireContext()).apply {
                setImageResource(R.mipmap.vip)
            }
            card?.let {
                val layout = it as? LinearLayout
                val imageView =
                    layout?.getChildAt(0) as? ImageView
                val parent = RelativeLayout(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                val vipParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(0, 5, 5, 0)
                }
                vipImageView.layoutParams = vipParams
                if (isResourceUnlocked(imageRes)) {
                    vipImageView.visibility = View.GONE
                }
                parent.addView(vipImageView)
                if (imageView != null && layout != null) {
                    layout.removeView(imageView)
                    imageView.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    parent.addView(imageView, 0)
                    layout.addView(parent, 0)
                } else {
                    layout?.addView(parent)
                }
                it.setOnClickListener {
                    // Same click-time gate as the other two lists: the dialog is shown only when
                    // adFlag is 1 and this image id is not yet unlocked.
                    if (SerialConfig.adFlag == 1 && !isResourceUnlocked(imageRes)) {
                        showPop(object : VipDialogCallback {
                            override fun onConfirm() {
                                unlockResource(imageRes)
                                vipImageView.visibility = View.GONE
                                AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                                    override fun onSuccess() {
                                        startActivity(
                                            Intent(requireContext(), DrawActivity::class.java).apply {
                                                putExtra("imageRes", imageRes)
                                                putExtra("name", name)
                                            }
                                        )
                                    }
                                    override fun onFailure() {
                                    }
                                })
                            }

                            override fun onCancel() {
                            }
                        })
                    } else {
                        startActivity(Intent(requireContext(), DrawActivity::class.java).apply {
                            putExtra("imageRes", imageRes)
                            putExtra("name", name)
                        })
                    }
                }
            }
        }    //今日课程：直接进入 DrawActivity
        // The today card bypasses both the ad flag and the unlock set and always opens
        // DrawActivity with paint11.
        binding.ivToday.setOnClickListener {
            startActivity(
                Intent(requireContext(), DrawActivity::class.java).apply {
                    putExtra("imageRes", R.mipmap.paint11)
                    putExtra("name", "今日课程")
                }
            )
        }

    }

    /**
     * Empty: all setup happens in initView.
     */
    override fun initData() {
    }
    /**
     * callback defaults to null, in which case either button only dismisses the dialog.
     */
    private fun showPop(callback: VipDialogCallback? = null){
        val dialog = CustomDialog(requireActivity(), R.style.customDialog,
            R.layout.medium_pop_with_title
        )
        // The views are looked up after show(). Dialog.onCreate runs during the first show(), so
        // views a dialog sets up there exist only afterwards.
        dialog.show()
        val cancel = dialog.findViewById<TextView>(R.id.cancel)
        val ok = dialog.findViewById<TextView>(R.id.ok)
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        val title = dialog.findViewById<TextView>(R.id.tv_title)
        // Title, message and button labels are set in code, overriding any text the layout
        // declares.
        title.text = "系统提示"
        content.text = "观看一次激励视频可永久解锁此课程"
        ok.text = "确定"
        cancel.text = "取消"
        // Dismiss runs before the callback, so onConfirm's reward ad request starts with the
        // dialog already closed.
        ok.setOnClickListener {
            dialog.dismiss()
            callback?.onConfirm()
        }
        // Only the two buttons report back. No cancel or dismiss listener is set here, so closing
        // the dialog any other way calls neither callback method.
        cancel.setOnClickListener {
            dialog.dismiss()
            callback?.onCancel()
        }
    }

}
