/*
 * Builds the toolbar binding over an already inflated root view, finding the left action, title
 * and right action views by their ids.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class LayoutEngineToolbarBindingImpl extends LayoutEngineToolbarBinding {
    public LayoutEngineToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.actionLeft),
                root.findViewById(R.id.actionTitle),
                root.findViewById(R.id.actionRight));
    }
}
