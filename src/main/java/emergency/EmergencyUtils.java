/*
 * One check of a single secure setting.
 */
package emergency;

import android.content.Context;
import android.provider.Settings;

import com.miui.common.AppContextHolder;

/** Emergency SOS: whether its gesture is switched on in the system settings. */
public abstract class EmergencyUtils {
    public static boolean isEmergencyEnabled(Context context) {
        // A null context falls back to the application context from AppContextHolder.
        Context c = context != null ? context : AppContextHolder.getContext();
        // Only 1 counts as on; unset reads as 0, and any other value is off.
        return Settings.Secure.getInt(c.getContentResolver(), "emergency_gesture_enabled", 0) == 1;
    }
}
