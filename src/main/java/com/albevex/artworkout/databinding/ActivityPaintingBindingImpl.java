/*
 * Creates the binding by finding ten views under root by id and passing them in the order
 * ActivityPaintingBinding's constructor declares.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityPaintingBindingImpl extends ActivityPaintingBinding {
    public ActivityPaintingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Most ids use underscores, such as canvas_view for canvasView and tool_pen for toolPen;
        // only ivPaintImage keeps its field's spelling.
        super(bindingComponent, root,
                root.findViewById(R.id.ivPaintImage),
                root.findViewById(R.id.canvas_view),
                root.findViewById(R.id.tool_pen),
                root.findViewById(R.id.tool_eraser),
                root.findViewById(R.id.color_1),
                root.findViewById(R.id.color_2),
                root.findViewById(R.id.color_3),
                root.findViewById(R.id.color_4),
                root.findViewById(R.id.color_5),
                root.findViewById(R.id.color_6));
    }
}
