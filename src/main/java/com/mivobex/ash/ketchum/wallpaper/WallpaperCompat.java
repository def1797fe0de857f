package com.mivobex.ash.ketchum.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Platform checks for setting a wallpaper. The "Set as" chooser (ATTACH_DATA) and WallpaperManager
 * both came with API level 5; before that only the system's wallpaper picker could set one.
 */
final class WallpaperCompat {
    private WallpaperCompat() {
    }

    static boolean supportsSetAsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    static boolean hasFallbackHandler() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    static void openFallbackHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
