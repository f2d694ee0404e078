/*
 * Returns the device id from DeviceIdProvider. It gives the empty string when the provider reports
 * itself unavailable or returns a null or empty id. getKey and getOaid are aliases of the same
 * lookup.
 */
package melveNo;

import android.content.Context;
import android.text.TextUtils;

import identity.DeviceIdProvider;

public abstract class OaidProvider {
    public static String getOptionalId(Context context) {
        // Never returns null. An unavailable provider or an empty id both give "".
        if (!DeviceIdProvider.isAvailable()) return "";
        String deviceId = DeviceIdProvider.getDeviceId(context);
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    public static String getKey(Context context) {
        return getOptionalId(context);
    }

    public static String getOaid(Context context) {
        return getOptionalId(context);
    }
}
