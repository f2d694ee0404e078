/*
 * Each call starts its own thread that asks WallpaperManager for the current wallpaper drawable,
 * keeps it only if it is a BitmapDrawable, and posts the result to a main-looper Handler for the
 * callback. Calls share no state, so concurrent loads each answer separately, in the order they
 * finish.
 */
package account;

import android.app.WallpaperManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * Loads the wallpaper off the main thread for the alert windows' background and hands it back on
 * the main thread (null where it can't be read).
 */
public class WallpaperBackgroundLoader {
    private static final WallpaperBackgroundLoader INSTANCE = new WallpaperBackgroundLoader();

    public interface CodecProvider {
        void onBackgroundLoaded(BitmapDrawable drawable);
    }

    public static WallpaperBackgroundLoader getInstance() {
        return INSTANCE;
    }

    public void loadBackground(CodecProvider callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BitmapDrawable result = null;
            try {
                Drawable drawable = WallpaperManager.getInstance(Application.getAppContext()).getDrawable();
                // Any other drawable kind, or none at all, leaves result null, as does an
                // exception caught below.
                if (drawable instanceof BitmapDrawable) {
                    result = (BitmapDrawable) drawable;
                }
            } catch (Exception e) {
                Log.w("SimLockStats", "wallpaper", e);
            }
            // An effectively final copy is needed because the lambda cannot capture result, which
            // is reassigned above.
            BitmapDrawable drawable = result;
            main.post(() -> callback.onBackgroundLoaded(drawable));
        }).start();
    }
}
