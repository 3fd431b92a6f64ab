package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The app has no such layout now; this binding holds no views. */
public class ActivityMyPermissBindingImpl extends ViewDataBinding {
    public ActivityMyPermissBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
