// Stand-in for the maker's com.miui.miwallpaper wallpaper client, written from its callers in this tree.
package com.miui.miwallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** The device's wallpapers, read through the platform's WallpaperManager. */
public class MiWallpaper {
    private final WallpaperManager wallpaperManager;

    public interface LoadCallback {
        void onLoaded(MiWallpaper wallpaper);
    }

    private MiWallpaper(Context context) {
        this.wallpaperManager = WallpaperManager.getInstance(context);
    }

    public static void load(Context context, LoadCallback callback) {
        callback.onLoaded(new MiWallpaper(context));
    }

    /** The wallpaper of the given WallpaperManager flag (1 home screen, other values the lock screen), or null. */
    public Bitmap j(int which) {
        Drawable drawable = wallpaperManager.getDrawable(which == WallpaperManager.FLAG_SYSTEM ? WallpaperManager.FLAG_SYSTEM : WallpaperManager.FLAG_LOCK);
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
