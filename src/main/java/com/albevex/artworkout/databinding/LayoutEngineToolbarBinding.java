/*
 * Holds the toolbar's three TextViews. EngineToolbarActivity binds it to R.id.actionbar, routes
 * throttled actionLeft clicks to a back press and copies each title change into actionTitle.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class LayoutEngineToolbarBinding extends ViewDataBinding {
    public final TextView actionLeft;
    public final TextView actionTitle;
    public final TextView actionRight;

    /**
     * actionLeft, actionTitle and actionRight are all TextViews, so their order here is the only
     * thing tying each field to its view.
     */
    protected LayoutEngineToolbarBinding(DataBindingComponent bindingComponent, View root,
            TextView actionLeft, TextView actionTitle, TextView actionRight) {
        super(bindingComponent, root, 0);
        this.actionLeft = actionLeft;
        this.actionTitle = actionTitle;
        this.actionRight = actionRight;
    }
}
