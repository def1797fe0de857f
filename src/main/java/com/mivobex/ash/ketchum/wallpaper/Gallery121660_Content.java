/*
 * Gives a single gallery photo its own screen. onCreate first runs the base setup, which builds
 * the ImageView through inflateContentView and sets the title and up arrow. It then looks up the
 * photo's file name by position in a string array and decodes that asset straight into the view.
 */
package com.mivobex.ash.ketchum.wallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows full size the photo at the extra "index_position" of Gallery121660_photo_files. The up
 * arrow goes back to the gallery.
 */
public class Gallery121660_Content extends AndromoActivity {
    private ImageView photo;

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected final String getTitleLabel() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery121660_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected final void inflateContentView() {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActivity calls inflateContentView, which creates photo, so this call must come
        // before the decode below touches the field.
        setupActivity();
        // A missing extra falls back to 0, the first photo in the array.
        int posn = getIntent().getIntExtra("index_position", 0);
        String fileName = getResources().getStringArray(R.array.Gallery121660_photo_files)[posn];
        // The same asset directory as Gallery121660.getPhotoPath
        try (InputStream in = getAssets().open("Gallery121660/gallery_728307_689035_121660/" + fileName)) {
            // decodeStream gives null for data it cannot decode, which leaves the view empty.
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset is only logged, and the screen stays open with no photo.
            e.printStackTrace();
        }
    }
}
