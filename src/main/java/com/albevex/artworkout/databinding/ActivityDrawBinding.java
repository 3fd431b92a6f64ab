/*
 * Keeps final references to eleven views of one layout, among them a FreeDrawView, a SeekBar, an
 * ImageView and six TextViews, so screens reach them without lookups. ActivityDrawBindingImpl
 * finds the views by id and passes them to the constructor, which sets each field once.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.albevex.artworkout.widget.FreeDrawView;

/** Hand-written in place of the data binding generator's class for this layout. */
public abstract class ActivityDrawBinding extends ViewDataBinding {
    public final ImageView ivPaintImage;
    public final View penPreview;
    public final TextView actionTitle;
    public final View btnBack;
    public final FreeDrawView freeDrawView;
    public final SeekBar seekBarPenSize;
    public final TextView btnEraser;
    public final TextView btnPalette;
    public final TextView btnDraw;
    public final TextView btnSave;
    public final TextView btnDraft;

    /**
     * Arguments map to fields by position alone; six of them are TextViews, so swapping two still
     * compiles but wires the wrong view.
     */
    protected ActivityDrawBinding(DataBindingComponent bindingComponent, View root,
            ImageView ivPaintImage, View penPreview, TextView actionTitle, View btnBack,
            FreeDrawView freeDrawView, SeekBar seekBarPenSize, TextView btnEraser,
            TextView btnPalette, TextView btnDraw, TextView btnSave, TextView btnDraft) {
        // The 0 is the count of observable local fields, none here.
        super(bindingComponent, root, 0);
        this.ivPaintImage = ivPaintImage;
        this.penPreview = penPreview;
        this.actionTitle = actionTitle;
        this.btnBack = btnBack;
        this.freeDrawView = freeDrawView;
        this.seekBarPenSize = seekBarPenSize;
        this.btnEraser = btnEraser;
        this.btnPalette = btnPalette;
        this.btnDraw = btnDraw;
        this.btnSave = btnSave;
        this.btnDraft = btnDraft;
    }
}
