// Stand-in for the maker's setup-wizard immersion helper (package name kept from its caller), written from its callers in this tree.
package oobe;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/** Immersion hides the navigation bar (the gesture line) until the user swipes it in. */
public class ImmersiveHelper {
    /** Devices with gesture navigation. */
    public static boolean isImmersiveDevice(Activity activity) {
        return activity != null && Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        setGestureLineHidden(activity, immersive);
    }

    public static boolean isGestureLineHidden(Activity activity) {
        WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && !insets.isVisible(WindowInsets.Type.navigationBars());
    }

    public static void setGestureLineHidden(Activity activity, boolean hidden) {
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        if (controller == null) {
            return;
        }
        if (hidden) {
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsets.Type.navigationBars());
        } else {
            controller.show(WindowInsets.Type.navigationBars());
        }
    }
}
