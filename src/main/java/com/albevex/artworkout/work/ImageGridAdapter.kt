/*
 * Feeds a RecyclerView grid of image files from a list of ImageItem. ListAdapter and
 * ImageItemDiffCallback work out which rows changed whenever a new list is submitted. Each bound
 * row loads its file path through Glide, center-cropped, and shows a trimmed name. A tap is mapped
 * back to the item at the holder's current position and handed to the listener.
 */
package com.albevex.artworkout.work

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.albevex.artworkout.R

/**
 * 图片网格适配器
 */
class ImageGridAdapter : ListAdapter<ImageGridAdapter.ImageItem, ImageGridAdapter.ViewHolder>(ImageItemDiffCallback()) {

    /**
     * This stays null until setOnItemClickListener is called, and taps made before then are
     * ignored.
     */
    private var onItemClickListener: ((ImageItem) -> Unit)? = null

    data class ImageItem(
        val path: String,
        val name: String
    ) {
        // 移除扩展名和"draft_"前缀，只显示主要内容, e.g. "draft_cat.png" shows as "cat".
        val displayName: String get() = name.substringBeforeLast(".").removePrefix("draft_")
    }

    /**
     * 设置点击监听器
     */
    fun setOnItemClickListener(listener: (ImageItem) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_grid, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Glide ties the request to the ImageView, so a recycled holder's earlier load gives way
        // to this one.
        Glide.with(holder.itemView.context)
            .load(item.path)
            .centerCrop()
            .into(holder.imageView)
        
        holder.textView.text = item.displayName
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val textView: TextView = itemView.findViewById(R.id.tv_name)

        init {
            // The listener is attached once per holder and reads the position at tap time, because
            // the holder is reused for other rows.
            itemView.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION means the row has no current adapter position, for example while it
                // is being removed, and the tap is then dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(getItem(position))
                }
            }
        }
    }

    class ImageItemDiffCallback : DiffUtil.ItemCallback<ImageItem>() {
        override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
            // The path is the identity, so an item with the same path but a new name counts as a
            // changed row, not a new one.
            return oldItem.path == newItem.path
        }

        override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
            // Data class equality compares both path and name.
            return oldItem == newItem
        }
    }
}
