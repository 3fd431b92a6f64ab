/*
 * Shows a list of class cards in a RecyclerView and, when SerialConfig.adFlag is nonzero,
 * interleaves feed ad slots. In that case every third adapter position (2, 5, 8, ...) is an ad
 * slot. getItemCount, getItemViewType and onBindViewHolder share one arithmetic for these slots
 * and for mapping the other positions back to indices in data. Class holders show a ClassItem and
 * report clicks through onItemClick. Ad holders wrap a RoundFrameLayout built in code, which
 * AdUtil fills. adFlag is read afresh on every call, so all three methods depend on seeing the
 * same value.
 */
package com.albevex.artworkout.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.csdn.roundview.RoundFrameLayout
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil

class ClassAdapter(
    private val data: List<ClassItem>,
    private val onItemClick: (ClassItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_CLASS = 0
        private const val VIEW_TYPE_AD = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CLASS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_class_card, parent, false)
                ClassViewHolder(view, onItemClick)
            }
            VIEW_TYPE_AD -> {
                // The ad container is built in code rather than inflated. Its padding and minimum
                // height are set in pixels.
                val adView = RoundFrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(16,16,16,16)
                    minimumHeight = 200
                    // Each ad container gets its own generated view id.
                    id = View.generateViewId()
                }
                AdViewHolder(adView)
            }
            else -> throw IllegalArgumentException("未知的ViewType: $viewType")
        }
    }

    override fun getItemCount(): Int {
        return if (SerialConfig.adFlag == 0) {
            data.size
        } else {
            // 每两个课程之后插入一个广告位
            val adCount = if (data.isEmpty()) 0 else (data.size - 1) / 2
            data.size + adCount
        }
    }

    // 关键：根据位置判断是普通课程还是广告
    override fun getItemViewType(position: Int): Int {
        if (SerialConfig.adFlag == 0) {
            return VIEW_TYPE_CLASS
        }
        // 每三个位置中的第三个（position % 3 == 2）为广告位
        return if (position > 0 && (position % 3 == 2)) VIEW_TYPE_AD else VIEW_TYPE_CLASS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ClassViewHolder -> {
                if (SerialConfig.adFlag == 0) {
                    holder.bind(data[position]) // 广告关闭时position与数据一致
                } else {
                    // 计算数据在data中的真实索引
                    val dataIndex = if (position >=2) position - position/3 else position
                    holder.bind(data[dataIndex])
                }
            }
            is AdViewHolder -> {
                // 只有当广告开启时才加载广告
                holder.loadAd()
            }
        }
    }

    data class ClassItem(
        val roleTime: String,
        val title: String,
        val coverUrl: String,
        val desc: String,
        val like: String,
        val comment: String
    )

    class ClassViewHolder(
        itemView: View,
        val onItemClick: (ClassItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        private val tvLike: TextView = itemView.findViewById(R.id.tvLike)
        private val tvComment: TextView = itemView.findViewById(R.id.tvComment)

        /**
         * The click listener is set once in init and reads this field. A recycled holder therefore
         * reports whichever item it was last bound to, and a click before the first bind does
         * nothing.
         */
        private var currentItem: ClassItem? = null // 存储当前 Item

        init {
            itemView.setOnClickListener {
                currentItem?.let { onItemClick(it) } // 点击时传递 Item
            }
        }

        fun bind(item: ClassItem) {
            currentItem = item
            tvTitle.text = item.title
            Glide.with(itemView).load(item.coverUrl).into(ivCover)
            tvDesc.text = item.desc
            tvLike.text = item.like
            tvComment.text = item.comment
        }
    }

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 这里用RoundFrameLayout视图容器，实际广告内容通过代码插入
        private val adContainer: RoundFrameLayout = itemView as RoundFrameLayout

        fun loadAd() {
            // 只有当广告开关为1时才加载并显示广告
            if (SerialConfig.adFlag == 1) {
                adContainer.visibility = View.VISIBLE
                val activity = itemView.context
                // If the context is not a FragmentActivity, the slot stays visible but no ad is
                // requested.
                if (activity is FragmentActivity) {
                    AdUtil.requestFeedsAd(activity, adContainer)
                }
            } else {
                // 广告关闭时不显示广告区域
                adContainer.visibility = View.GONE
            }
        }
    }
}
