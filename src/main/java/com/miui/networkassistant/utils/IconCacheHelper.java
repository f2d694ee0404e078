/*
 * Puts app icons into image views, from a shared in-memory cache when present and otherwise by
 * loading them through the PackageManager on BackgroundExecutor. The view's tag records the
 * package the view is currently bound to. The background task caches the icon and then posts back
 * to the view, setting the icon only if the tag still matches, so recycled rows never show a stale
 * icon. All callers share the single instance.
 */
package com.miui.networkassistant.utils;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import app.power.BackgroundExecutor;

/** App icons by package, loaded off the UI thread and kept for reuse. */
public class IconCacheHelper {
    private static final IconCacheHelper INSTANCE = new IconCacheHelper();
    /**
     * Holds at most 100 icons; sizeOf is not overridden, so each entry counts as one and the least
     * recently used entry is evicted first.
     */
    private final LruCache<String, Drawable> mIcons = new LruCache<>(100);

    public static IconCacheHelper getInstance() {
        return INSTANCE;
    }

    /** A view rebound to another package meanwhile keeps the other package's icon. */
    public void setIconToImageView(ImageView view, String pkgName) {
        // The tag is set first so that a load still running for an earlier binding sees the
        // mismatch.
        view.setTag(pkgName);
        Drawable cached = mIcons.get(pkgName);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        // Clears the old drawable so that a reused view shows nothing, rather than the previous
        // package's icon, while loading.
        view.setImageDrawable(null);
        // The application context's PackageManager is taken here, so the background task needs
        // nothing from the view except the final post.
        PackageManager pm = view.getContext().getApplicationContext().getPackageManager();
        BackgroundExecutor.execute(() -> {
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(pkgName);
            } catch (PackageManager.NameNotFoundException e) {
                // For a package that is not installed, the view stays blank and nothing is cached,
                // so the next call tries again.
                return;
            }
            // Two calls for the same package that overlap both load the icon, and the later put
            // replaces the entry.
            mIcons.put(pkgName, icon);
            // view.post runs the tag check and the set on the UI thread.
            view.post(() -> {
                if (pkgName.equals(view.getTag())) {
                    view.setImageDrawable(icon);
                }
            });
        });
    }
}
