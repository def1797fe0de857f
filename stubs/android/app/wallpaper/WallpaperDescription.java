/*
 * Stand-in, on the test class path only, for the Android 16 (API 36) class of this name. Robolectric
 * 4.18.1's WallpaperManager shadow names it in its signatures, and the SDK 35 framework that the tests
 * run on lacks it, so without it WallpaperManager cannot load under Robolectric. No code calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
