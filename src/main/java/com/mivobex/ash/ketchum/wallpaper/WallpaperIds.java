package com.mivobex.ash.ketchum.wallpaper;

import android.content.Context;

final class WallpaperIds {
    private WallpaperIds() {
    }

    /** The theme that the manifest gives the application. */
    static int resolveThemeResId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
