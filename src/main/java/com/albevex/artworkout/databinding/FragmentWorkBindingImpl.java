/*
 * Finds the container under R.id.feed_container and the lists and tabs under ids spelled like
 * their fields, then passes all five in constructor order.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class FragmentWorkBindingImpl extends FragmentWorkBinding {
    public FragmentWorkBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.feed_container),
                root.findViewById(R.id.rvWorks),
                root.findViewById(R.id.rvDrafts),
                root.findViewById(R.id.tabWorks),
                root.findViewById(R.id.tabDrafts));
    }
}
