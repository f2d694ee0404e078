/*
 * Stores 1 or 0 in Settings.Global; writing global settings needs the WRITE_SECURE_SETTINGS
 * permission.
 */
package imageprotect;

import android.content.Context;
import android.provider.Settings;

/** Switch of the protection of deleted images, kept in the global setting "protect_image". */
public class ImageProtectUtils {
    public static void setImageProtectEnabled(Context context, boolean enabled) {
        Settings.Global.putInt(context.getContentResolver(), "protect_image", enabled ? 1 : 0);
    }
}
