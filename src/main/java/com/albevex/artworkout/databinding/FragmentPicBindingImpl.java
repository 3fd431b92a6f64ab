/*
 * Finds the single RecyclerView under R.id.rvPicList and hands it to FragmentPicBinding; the id
 * matches the field name.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class FragmentPicBindingImpl extends FragmentPicBinding {
    public FragmentPicBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.rvPicList));
    }
}
