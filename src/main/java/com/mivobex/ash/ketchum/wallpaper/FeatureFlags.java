package com.mivobex.ash.ketchum.wallpaper;

/**
 * Build-time switches of the app's features.
 */
final class FeatureFlags {
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
