/*
 * Keeps final references to the three TextViews of one layout, tvVersion, tvContent and tvUpdate,
 * set once from ActivityUpgradeBindingImpl's lookups. All three share a type, so only constructor
 * order ties each to its view.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class ActivityUpgradeBinding extends ViewDataBinding {
    public final TextView tvVersion;
    public final TextView tvContent;
    public final TextView tvUpdate;

    protected ActivityUpgradeBinding(DataBindingComponent bindingComponent, View root,
            TextView tvVersion, TextView tvContent, TextView tvUpdate) {
        super(bindingComponent, root, 0);
        this.tvVersion = tvVersion;
        this.tvContent = tvContent;
        this.tvUpdate = tvUpdate;
    }
}
