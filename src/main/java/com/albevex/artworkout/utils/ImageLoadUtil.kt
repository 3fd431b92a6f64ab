package com.albevex.artworkout.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.albevex.artworkout.R
import com.albevex.artworkout.base.dp

object ImageLoadUtil {
    /**
     * Loads the url with 8dp round corners, showing bg_img_card while it loads or when it fails.
     */
    fun showImgWithDefault8(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url)
            .placeholder(R.drawable.bg_img_card)
            .error(R.drawable.bg_img_card)
            .transform(CenterCrop(), RoundedCorners(8.dp))
            .into(imageView)
    }
}
