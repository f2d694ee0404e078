/*
 * An insets listener that forwards each inset dispatch to WindowModeUtils.applyWindowInsets,
 * together with the window manager, activity and padding target it was built with.
 */
package app.display;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowInsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final WindowManager windowManager;
    public final Activity activity;
    public final View view;

    public WindowInsetsPaddingListener(WindowManager windowManager, Activity activity, View view) {
        this.windowManager = windowManager;
        this.activity = activity;
        this.view = view;
    }

    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // The stored view is passed as the one to pad; the view receiving the insets goes second.
        return WindowModeUtils.applyWindowInsets(this.windowManager, this.activity, this.view, view, windowInsets);
    }
}
