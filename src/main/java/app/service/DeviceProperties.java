/*
 * Static getters for device facts: the OAID through OaidProvider with the application instance,
 * the build model, two version codes read from system properties, and the SDK level.
 */
package app.service;

import android.os.Build;

import com.miui.common.utils.SystemPropUtils;
import com.miui.securitycenter.Application;

import melveNo.OaidProvider;

/** Device facts that the download requests carry. A version code is null when the system lacks it. */
public final class DeviceProperties {
    private DeviceProperties() {
    }

    public static String getOaid() {
        // Uses the application instance as the context, so callers need no context of their own.
        return OaidProvider.getOaid(Application.getInstance());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHyperOsVersionCode() {
        return SystemPropUtils.get("ro.mi.os.version.code", null);
    }

    public static String getMiuiVersionCode() {
        return SystemPropUtils.get("ro.miui.ui.version.code", null);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
