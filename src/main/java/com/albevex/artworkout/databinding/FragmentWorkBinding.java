/*
 * Keeps final references to five views of one layout: a FrameLayout container, two RecyclerViews
 * for works and drafts, and two TextView tabs. Each is set once from FragmentWorkBindingImpl's
 * lookups.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class FragmentWorkBinding extends ViewDataBinding {
    public final FrameLayout feedContainer;
    public final RecyclerView rvWorks;
    public final RecyclerView rvDrafts;
    public final TextView tabWorks;
    public final TextView tabDrafts;

    /**
     * rvWorks and rvDrafts, and likewise tabWorks and tabDrafts, share a type, so swapping either
     * pair compiles but crosses the lists or tabs.
     */
    protected FragmentWorkBinding(DataBindingComponent bindingComponent, View root,
            FrameLayout feedContainer, RecyclerView rvWorks, RecyclerView rvDrafts,
            TextView tabWorks, TextView tabDrafts) {
        super(bindingComponent, root, 0);
        this.feedContainer = feedContainer;
        this.rvWorks = rvWorks;
        this.rvDrafts = rvDrafts;
        this.tabWorks = tabWorks;
        this.tabDrafts = tabDrafts;
    }
}
