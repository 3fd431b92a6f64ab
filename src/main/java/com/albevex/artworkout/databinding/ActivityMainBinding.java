/*
 * Holds the two views MainActivity drives: vp2, the ViewPager2 whose adapter serves the pages, and
 * llFunction, whose children are the tabs, matched to page indexes by their position.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final ViewPager2 vp2;
    public final LinearLayout llFunction;

    protected ActivityMainBinding(DataBindingComponent bindingComponent, View root,
            ViewPager2 vp2, LinearLayout llFunction) {
        super(bindingComponent, root, 0);
        this.vp2 = vp2;
        this.llFunction = llFunction;
    }
}
