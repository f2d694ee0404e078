package android.app.wallpaper;

/**
 * Stand-in for the platform's wallpaper description (API 36), on the test class path only.
 * Robolectric 4.18.1's wallpaper shadow names this class in its fields and methods, and
 * android-all 15 (the build's platform) doesn't hold it, so without it the first use of
 * WallpaperManager fails to initialise. Nothing here calls it.
 */
public final class WallpaperDescription {
}
