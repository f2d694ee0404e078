/*
 * Fetches a context's window manager through getSystemService(WINDOW_SERVICE) and casts it;
 * nothing is cached between calls.
 */
package FeatureFlags;

import android.content.Context;
import android.view.WindowManager;

/** The window manager of a context. */
public abstract class WindowManagerProvider {
    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
