/*
 * Keeps final references to six views of one layout: three LinearLayouts, a RadioGroup, a
 * FrameLayout container and an ImageView. Each is set once from FragmentPaintingBindingImpl's
 * lookups.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class FragmentPaintingBinding extends ViewDataBinding {
    public final LinearLayout layoutDraw;
    public final LinearLayout layoutTrace;
    public final LinearLayout layoutFill;
    public final RadioGroup modeGroup;
    public final FrameLayout feedContainer;
    public final ImageView ivToday;

    /**
     * layoutDraw, layoutTrace and layoutFill are three LinearLayouts in a row, so only their
     * position ties each to its view; a swap still compiles.
     */
    protected FragmentPaintingBinding(DataBindingComponent bindingComponent, View root,
            LinearLayout layoutDraw, LinearLayout layoutTrace, LinearLayout layoutFill,
            RadioGroup modeGroup, FrameLayout feedContainer, ImageView ivToday) {
        super(bindingComponent, root, 0);
        this.layoutDraw = layoutDraw;
        this.layoutTrace = layoutTrace;
        this.layoutFill = layoutFill;
        this.modeGroup = modeGroup;
        this.feedContainer = feedContainer;
        this.ivToday = ivToday;
    }
}
