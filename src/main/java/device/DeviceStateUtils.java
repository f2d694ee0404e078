/*
 * Answers dock and sidebar questions by passing straight through to DeviceWindowUtils and
 * ConfigUtils. Several methods share one answer, so the dock, sidebar and global dock checks can
 * never differ, and isEnabled always equals shouldUseRotation.
 */
package device;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ConfigUtils;

/** Which dock and sidebar features this device runs, from its size class and capability. */
public class DeviceStateUtils {

    /** The dock and sidebar run on all but low-memory devices. */
    public static boolean isSupported() {
        return DeviceWindowUtils.isSupported();
    }

    public static boolean isDockSupported() {
        return isSupported();
    }

    public static boolean isSidebarSupported() {
        return isSupported();
    }

    public static boolean isGlobalDockSupported() {
        return isSupported();
    }

    /** Large-screen devices place the sidebar by display rotation, phones by orientation. */
    public static boolean shouldUseRotation() {
        return DeviceWindowUtils.isLargeScreenDevice();
    }

    public static boolean isEnabled() {
        return shouldUseRotation();
    }

    /**
     * Takes the application context from AppContextHolder, so it needs no context argument.
     */
    public static boolean isFolded() {
        return DeviceWindowUtils.isFolded(AppContextHolder.getContext());
    }

    public static boolean isHeightAnimationDisabled() {
        return ConfigUtils.isReducedAnimation();
    }

    /** The casual panel is offered outside the advanced mode. */
    public static boolean isCasualAvailable(boolean advancedMode) {
        // Pure negation of the argument; it reads no device state.
        return !advancedMode;
    }
}
