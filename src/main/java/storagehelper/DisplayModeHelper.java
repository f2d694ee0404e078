/*
 * Derives the mode from DeviceWindowUtils.isFolded for the given activity on every call; nothing
 * is cached.
 */
package storagehelper;

import android.app.Activity;

import com.miui.common.utils.DeviceWindowUtils;

/** The display mode of a foldable: 1 while it is folded, 0 while open. */
public class DisplayModeHelper {
    public static int getDisplayMode(Activity activity) {
        return DeviceWindowUtils.isFolded(activity) ? 1 : 0;
    }
}
