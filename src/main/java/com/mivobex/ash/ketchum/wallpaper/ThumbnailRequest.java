package com.mivobex.ash.ketchum.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for the thumbnail of one asset path. The view's tag names the path it waits for;
 * once the view is rebound to another path, a late thumbnail is dropped.
 */
public class ThumbnailRequest {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable thumbnail) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(thumbnail);
            view.setTag(null);
        }
    }
}
