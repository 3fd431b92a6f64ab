/*
 * Finds the three TextViews under tv_version, tv_content and tv_update, underscored forms of the
 * field names, and passes them in that order.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityUpgradeBindingImpl extends ActivityUpgradeBinding {
    public ActivityUpgradeBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.tv_version),
                root.findViewById(R.id.tv_content),
                root.findViewById(R.id.tv_update));
    }
}
