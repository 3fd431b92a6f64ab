/*
 * Creates the binding by looking up nine views under root, each id named exactly like its field,
 * in the constructor's order.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityScoreBindingImpl extends ActivityScoreBinding {
    public ActivityScoreBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A view under one of these ids that is not the parameter's type throws ClassCastException
        // here, and an absent id leaves its field null.
        super(bindingComponent, root,
                root.findViewById(R.id.ivScoreImage),
                root.findViewById(R.id.tvScore),
                root.findViewById(R.id.tvDate),
                root.findViewById(R.id.progressDetail1),
                root.findViewById(R.id.progressDetail2),
                root.findViewById(R.id.progressDetail3),
                root.findViewById(R.id.tvDetail1),
                root.findViewById(R.id.tvDetail2),
                root.findViewById(R.id.tvDetail3));
    }
}
