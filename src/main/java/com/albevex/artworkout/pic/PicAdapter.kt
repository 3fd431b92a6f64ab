/*
 * Binds a fixed list of PicItem entries into item_pic_card views for a RecyclerView and reports
 * taps through an optional callback. onCreateViewHolder inflates a card, the ViewHolder looks up
 * its three views once, and onBindViewHolder fills them and sets the click listener.
 */
package com.albevex.artworkout.pic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.albevex.artworkout.R

class PicAdapter(
    private val data: List<PicItem>,
    private val onItemClick: ((PicItem) -> Unit)? = null
) : RecyclerView.Adapter<PicAdapter.ViewHolder>() {

    data class PicItem(
        val imageUrl: String,
        val title: String,
        val collect: String
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pic_card, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count comes from the list given at construction, and this adapter has no method to
     * replace that list.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
        // When no callback is given, taps do nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(data[position]) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPic: ImageView = itemView.findViewById(R.id.ivPic)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvCollect: TextView = itemView.findViewById(R.id.tvCollect)

        fun bind(item: PicItem) {
            // Glide loads imageUrl asynchronously into the reused ImageView.
            Glide.with(itemView).load(item.imageUrl).into(ivPic)
            tvTitle.text = item.title
            // collect is shown as given, followed by the 收藏 suffix; for example, 12 becomes "12
            // 收藏".
            tvCollect.text = "${item.collect} 收藏"
        }
    }
}
