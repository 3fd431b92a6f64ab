/*
 * Finds the six views under underscored ids, such as layout_draw and mode_group, and passes them
 * on in constructor order.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class FragmentPaintingBindingImpl extends FragmentPaintingBinding {
    public FragmentPaintingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // iv_today goes to ivToday, the last parameter; a view there that is not an ImageView
        // throws ClassCastException.
        super(bindingComponent, root,
                root.findViewById(R.id.layout_draw),
                root.findViewById(R.id.layout_trace),
                root.findViewById(R.id.layout_fill),
                root.findViewById(R.id.mode_group),
                root.findViewById(R.id.feed_container),
                root.findViewById(R.id.iv_today));
    }
}
