/*
 * Keeps final references to nine views of one layout: an ImageView, score and date TextViews,
 * three ProgressBars and three more TextViews. Each is set once from ActivityScoreBindingImpl's
 * lookups.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class ActivityScoreBinding extends ViewDataBinding {
    public final ImageView ivScoreImage;
    public final TextView tvScore;
    public final TextView tvDate;
    /**
     * Each progressDetailN has a tvDetailN with the same number, 1 to 3; the constructor takes all
     * three bars before all three texts, not in pairs.
     */
    public final ProgressBar progressDetail1;
    public final ProgressBar progressDetail2;
    public final ProgressBar progressDetail3;
    public final TextView tvDetail1;
    public final TextView tvDetail2;
    public final TextView tvDetail3;

    /**
     * Positions matter most among the five TextView parameters, which share one type and so
     * survive a swap at compile time.
     */
    protected ActivityScoreBinding(DataBindingComponent bindingComponent, View root,
            ImageView ivScoreImage, TextView tvScore, TextView tvDate, ProgressBar progressDetail1,
            ProgressBar progressDetail2, ProgressBar progressDetail3, TextView tvDetail1,
            TextView tvDetail2, TextView tvDetail3) {
        super(bindingComponent, root, 0);
        this.ivScoreImage = ivScoreImage;
        this.tvScore = tvScore;
        this.tvDate = tvDate;
        this.progressDetail1 = progressDetail1;
        this.progressDetail2 = progressDetail2;
        this.progressDetail3 = progressDetail3;
        this.tvDetail1 = tvDetail1;
        this.tvDetail2 = tvDetail2;
        this.tvDetail3 = tvDetail3;
    }
}
