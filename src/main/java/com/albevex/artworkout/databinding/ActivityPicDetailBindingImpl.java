/*
 * Finds ivPicDetail, btnDownload and btnSetWallpaper under ids named like the fields and passes
 * them on in that order.
 */
package com.albevex.artworkout.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.albevex.artworkout.R;

public class ActivityPicDetailBindingImpl extends ActivityPicDetailBinding {
    public ActivityPicDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.ivPicDetail),
                root.findViewById(R.id.btnDownload),
                root.findViewById(R.id.btnSetWallpaper));
    }
}
