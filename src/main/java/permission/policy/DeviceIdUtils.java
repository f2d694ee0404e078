/*
 * Returns the device id of the given Context.
 */
package permission.policy;

import android.content.Context;

public abstract class DeviceIdUtils {
    public static int getDeviceId(Context context) {
        return context.getDeviceId();
    }
}
