/*
 * Keeps final references to twelve views of one layout: a PixelCanvasView, five TextViews and six
 * color Views. Each is set once from FragmentHomepageBindingImpl's lookups.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.albevex.artworkout.widget.PixelCanvasView;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class FragmentHomepageBinding extends ViewDataBinding {
    public final PixelCanvasView canvasView;
    public final TextView btnBack;
    public final TextView btnLight;
    public final TextView btnSave;
    public final TextView toolPen;
    public final TextView toolEraser;
    public final View color1;
    public final View color2;
    public final View color3;
    public final View color4;
    public final View color5;
    public final View color6;

    /**
     * Twelve arguments bind by position; btnBack, btnLight, btnSave, toolPen and toolEraser are
     * five TextViews in a row, so a swap among them, or among color1 to color6, still compiles.
     */
    protected FragmentHomepageBinding(DataBindingComponent bindingComponent, View root,
            PixelCanvasView canvasView, TextView btnBack, TextView btnLight, TextView btnSave,
            TextView toolPen, TextView toolEraser, View color1, View color2, View color3,
            View color4, View color5, View color6) {
        // The 0 means no observable local fields are registered.
        super(bindingComponent, root, 0);
        this.canvasView = canvasView;
        this.btnBack = btnBack;
        this.btnLight = btnLight;
        this.btnSave = btnSave;
        this.toolPen = toolPen;
        this.toolEraser = toolEraser;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.color6 = color6;
    }
}
