package storagehelper;

import android.app.Activity;

import com.miui.common.utils.ActivityLauncher2;

/** The display mode of a foldable: 1 while it is folded, 0 while open. */
public class DisplayModeHelper {
    public static int getDisplayMode(Activity activity) {
        return ActivityLauncher2.isFolded(activity) ? 1 : 0;
    }
}
