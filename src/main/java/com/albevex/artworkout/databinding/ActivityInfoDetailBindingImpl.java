/*
 * Creates the binding by finding the seven views under root by id and passing them on in
 * constructor order.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityInfoDetailBindingImpl extends ActivityInfoDetailBinding {
    public ActivityInfoDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // feedContainer is found under R.id.feed_container, spelled unlike the field; the other
        // ids share their field's name.
        super(bindingComponent, root,
                root.findViewById(R.id.tvTitle),
                root.findViewById(R.id.tvRoleTime),
                root.findViewById(R.id.tvLike),
                root.findViewById(R.id.tvComment),
                root.findViewById(R.id.tvDesc),
                root.findViewById(R.id.ivCover),
                root.findViewById(R.id.feed_container));
    }
}
