// Stand-in for the maker's miui.cloud.finddevice.FindDeviceStatusManagerProvider, written from its callers in this tree.
package miui.cloud.finddevice;

import android.content.Context;
import android.provider.Settings;

/** Find-device (a cloud service, not signed in here): off unless the secure setting "find_device_open" is 1. */
public class FindDeviceStatusManagerProvider {
    public static boolean isOpen(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "find_device_open", 0) == 1;
    }
}
