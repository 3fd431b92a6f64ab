/*
 * Creates the binding for an inflated root by looking up each of the eleven views by id, in the
 * order ActivityDrawBinding's constructor expects.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityDrawBindingImpl extends ActivityDrawBinding {
    public ActivityDrawBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Each findViewById result is cast to its parameter's type, so a view of another class
        // under an id throws ClassCastException, while an absent id gives a null field.
        super(bindingComponent, root,
                root.findViewById(R.id.ivPaintImage),
                root.findViewById(R.id.penPreview),
                root.findViewById(R.id.actionTitle),
                root.findViewById(R.id.btnBack),
                root.findViewById(R.id.freeDrawView),
                root.findViewById(R.id.seekBarPenSize),
                root.findViewById(R.id.btnEraser),
                root.findViewById(R.id.btnPalette),
                root.findViewById(R.id.btnDraw),
                root.findViewById(R.id.btnSave),
                root.findViewById(R.id.btnDraft));
    }
}
