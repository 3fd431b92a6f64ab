/*
 * Finds the single RecyclerView under R.id.rvClassList and hands it to FragmentClassBinding; an
 * absent id leaves rvClassList null.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class FragmentClassBindingImpl extends FragmentClassBinding {
    public FragmentClassBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.rvClassList));
    }
}
