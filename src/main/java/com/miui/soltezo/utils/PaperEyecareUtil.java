/*
 * Reads and toggles screen display modes. isPaperModeEnabled reads two system settings. The other
 * three methods reach the window manager service through reflection:
 * ServiceManager.getService("window") gives a binder, IWindowManager.Stub.asInterface turns it
 * into a proxy, and a named method is invoked on that proxy. Reflection failures are caught and
 * logged, so callers get false from the query, or no effect from a setter, instead of an
 * exception.
 */
package com.miui.soltezo.utils;

import android.os.IBinder;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;

import reflect.ReflectionUtils;

public abstract class PaperEyecareUtil {
    /**
     * Returns false when any reflective step throws, because enabled is still false when the catch
     * block runs.
     */
    public static boolean isDarkModeContrastEnable() {
        boolean enabled = false;
        try {
            Class cls = Class.forName("android.os.ServiceManager");
            enabled = ((Boolean) ReflectionUtils.callObjectMethod(ReflectionUtils.callStaticMethod(Class.forName("android.view.IWindowManager$Stub"), "asInterface", new Class[]{IBinder.class}, (IBinder) ReflectionUtils.callStaticMethod(cls, "getService", new Class[]{String.class}, "window")), "isDarkModeContrastEnable", null)).booleanValue();
            return enabled;
        } catch (Exception e) {
            Log.e("PaperEyecareUtil", "reflect error while isDarkModeContrastEnable");
            return enabled;
        }
    }

    /**
     * True only when screen_paper_mode_enabled is true and screen_mode_type equals 1; flag true
     * with type 0 gives false, and missing settings count as false and 0.
     */
    public static boolean isPaperModeEnabled() {
        boolean enabled = true;
        boolean paperModeFlag = MiuiSettings.System.getBoolean(Application.I().getApplicationContext().getContentResolver(), "screen_paper_mode_enabled", false);
        if (!(paperModeFlag && Settings.System.getInt(Application.I().getApplicationContext().getContentResolver(), "screen_mode_type", 0) == 1)) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Logs the requested value, then passes it to the window manager's updateContrastAlpha;
     * Boolean.TYPE makes the lookup match a primitive boolean parameter.
     */
    public static void setContrastAlpha(boolean enabled) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateContrastAlpha ");
        sb.append(enabled);
        Log.i("PaperEyecareUtil", sb.toString());
        try {
            Class cls = Class.forName("android.os.ServiceManager");
            ReflectionUtils.callObjectMethod(ReflectionUtils.callStaticMethod(Class.forName("android.view.IWindowManager$Stub"), "asInterface", new Class[]{IBinder.class}, (IBinder) ReflectionUtils.callStaticMethod(cls, "getService", new Class[]{String.class}, "window")), "updateContrastAlpha", new Class[]{Boolean.TYPE}, Boolean.valueOf(enabled));
        } catch (Exception e) {
            Log.e("PaperEyecareUtil", "reflect error while updateContrastAlpha", e);
        }
    }

    /**
     * Follows the same reflective path as setContrastAlpha, but the flag goes to
     * updateTextureEyeCareLevel.
     */
    public static void setPaperModeLayer(boolean enabled) {
        StringBuilder sb = new StringBuilder();
        sb.append("updatePaperModeLayer ");
        sb.append(enabled);
        Log.i("PaperEyecareUtil", sb.toString());
        try {
            Class cls = Class.forName("android.os.ServiceManager");
            ReflectionUtils.callObjectMethod(ReflectionUtils.callStaticMethod(Class.forName("android.view.IWindowManager$Stub"), "asInterface", new Class[]{IBinder.class}, (IBinder) ReflectionUtils.callStaticMethod(cls, "getService", new Class[]{String.class}, "window")), "updateTextureEyeCareLevel", new Class[]{Boolean.TYPE}, Boolean.valueOf(enabled));
        } catch (Exception e) {
            Log.e("PaperEyecareUtil", "reflect error while updateTextureEyeCareLevel", e);
        }
    }
}
