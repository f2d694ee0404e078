/*
 * Two pass-through checks of the screen form drawn from different helpers: DeviceUtils answers for
 * a large screen, DeviceWindowUtils for a foldable.
 */
package devicemode;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;

/** The device's screen form: a large screen (tablet or foldable) and a foldable in particular. */
public final class DeviceModeUtils {
    private DeviceModeUtils() {
    }

    public static boolean isLargeScreen() {
        return DeviceUtils.isLargeScreen();
    }

    public static boolean isFoldScreen() {
        return DeviceWindowUtils.isFoldDevice();
    }
}
