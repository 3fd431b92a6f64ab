/*
 * Keeps final references to seven views of one layout: five TextViews, an ImageView cover and a
 * FrameLayout container. Each is set once from ActivityInfoDetailBindingImpl's id lookups.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class ActivityInfoDetailBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TextView tvRoleTime;
    public final TextView tvLike;
    public final TextView tvComment;
    public final TextView tvDesc;
    public final ImageView ivCover;
    public final FrameLayout feedContainer;

    /**
     * The five TextViews lead the list with no type difference between them, so their order must
     * match the lookups exactly; the compiler cannot catch a swap.
     */
    protected ActivityInfoDetailBinding(DataBindingComponent bindingComponent, View root,
            TextView tvTitle, TextView tvRoleTime, TextView tvLike, TextView tvComment,
            TextView tvDesc, ImageView ivCover, FrameLayout feedContainer) {
        super(bindingComponent, root, 0);
        this.tvTitle = tvTitle;
        this.tvRoleTime = tvRoleTime;
        this.tvLike = tvLike;
        this.tvComment = tvComment;
        this.tvDesc = tvDesc;
        this.ivCover = ivCover;
        this.feedContainer = feedContainer;
    }
}
