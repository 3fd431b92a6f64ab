package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class FragmentClassBinding extends ViewDataBinding {
    public final RecyclerView rvClassList;

    protected FragmentClassBinding(DataBindingComponent bindingComponent, View root,
            RecyclerView rvClassList) {
        super(bindingComponent, root, 0);
        this.rvClassList = rvClassList;
    }
}
