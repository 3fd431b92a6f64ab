/*
 * Finds the pager under R.id.vp2 and the tab row under R.id.ll_function, whose spelling differs
 * from the llFunction field.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.vp2),
                root.findViewById(R.id.ll_function));
    }
}
