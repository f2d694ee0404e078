/*
 * Caches one MiWallpaper in a static field, filled asynchronously by loadWallpaper through the
 * application context; getWallpaper returns null until the load callback has run.
 */
package app.display;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.miwallpaper.MiWallpaper;
import com.miui.securitycenter.Application;

public abstract class WallpaperProvider {
    private static MiWallpaper wallpaper;

    static void setWallpaper(MiWallpaper wallpaper2) {
        wallpaper = wallpaper2;
    }

    public static MiWallpaper getWallpaper() {
        return wallpaper;
    }

    public static Drawable getWallpaperDrawable(Context context) {
        // Reads WallpaperManager directly on every call, independent of the cached MiWallpaper.
        return WallpaperManager.getInstance(context).getDrawable();
    }

    public static void loadWallpaper() {
        // Loading is skipped once a wallpaper is cached; the callback below is what fills the
        // field.
        if (wallpaper == null) {
            MiWallpaper.load(Application.I(), new MiWallpaper.LoadCallback() {
                @Override
                public void onLoaded(MiWallpaper wallpaper) {
                    WallpaperProvider.setWallpaper(wallpaper);
                }
            });
        }
    }
}
