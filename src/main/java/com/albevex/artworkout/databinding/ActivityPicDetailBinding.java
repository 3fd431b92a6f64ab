/*
 * Keeps final references to three views of one layout, an ImageView and two TextView buttons. Each
 * is set once from ActivityPicDetailBindingImpl's lookups.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class ActivityPicDetailBinding extends ViewDataBinding {
    public final ImageView ivPicDetail;
    public final TextView btnDownload;
    public final TextView btnSetWallpaper;

    /**
     * btnDownload and btnSetWallpaper are both TextViews, so passing them in swapped order
     * compiles yet binds each field to the other's view.
     */
    protected ActivityPicDetailBinding(DataBindingComponent bindingComponent, View root,
            ImageView ivPicDetail, TextView btnDownload, TextView btnSetWallpaper) {
        super(bindingComponent, root, 0);
        this.ivPicDetail = ivPicDetail;
        this.btnDownload = btnDownload;
        this.btnSetWallpaper = btnSetWallpaper;
    }
}
