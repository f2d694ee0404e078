package behavior;

import android.os.SystemProperties;

/**
 * Switches of the privacy behaviour services.
 */
public final class AppBehaviorUtils {
    /**
     * On Android 12 invisible mode leaves the system camera app out of its camera restriction
     * while this is set; it follows the "persist.sys.invisible_mode_camera_workaround" property.
     */
    public static boolean needsCameraWorkaround = SystemProperties.getBoolean("persist.sys.invisible_mode_camera_workaround", false);

    private AppBehaviorUtils() {
    }
}
