/*
 * Each switch call looks up the default telephony manager again and then calls the named method on
 * it. A single helper turns any failure into a logged null. Readers compare that result with
 * Boolean.TRUE, so a missing method reads as off, and writers then do nothing. The slot-named
 * methods only forward to the per-slot pair. The prompt flag is kept apart, in secure settings.
 */
package battery.health;

import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * The per-slot 5G switches of miui.telephony.TelephonyManager, reached by reflection (off when the
 * platform lacks them), and the power centre's flag that the 5G prompt was confirmed.
 */
public final class RiskPrefs {
    private static final String TAG = "RiskPrefs";
    private static final String KEY_FIVE_G_DIALOG_CONFIRMED = "is_pc_5g_dialog_confirmed";

    private RiskPrefs() {
    }

    /**
     * The method is looked up with exactly these parameter types. A missing class or method, or an
     * exception thrown by the call itself, is caught as a Throwable, logged under the method name,
     * and gives null.
     */
    private static Object callTelephony(String name, Class<?>[] types, Object... args) {
        try {
            Object telephony = Class.forName("miui.telephony.TelephonyManager").getMethod("getDefault").invoke(null);
            return telephony.getClass().getMethod(name, types).invoke(telephony, args);
        } catch (Throwable e) {
            Log.w(TAG, name + " failed", e);
            return null;
        }
    }

    public static boolean isFiveGSetting(int slotId) {
        return Boolean.TRUE.equals(callTelephony("isUserFiveGEnabled", new Class<?>[]{int.class}, slotId));
    }

    public static void setFiveGSetting(boolean enabled, int slotId) {
        callTelephony("setUserFiveGEnabled", new Class<?>[]{int.class, boolean.class}, slotId, enabled);
    }

    public static void setFiveGDialogConfirmed(boolean confirmed) {
        // Written as 1 or 0 through the application's resolver, so callers need no context of
        // their own.
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), KEY_FIVE_G_DIALOG_CONFIRMED, confirmed ? 1 : 0);
    }

    /** Whether the platform has the 5G switch at all. */
    public static boolean is5gSupported() {
        return Boolean.TRUE.equals(callTelephony("isFiveGCapable", new Class<?>[0]));
    }

    /** The main (all-slot) 5G switch. */
    public static boolean is5gEnabled(android.content.Context context) {
        return Boolean.TRUE.equals(callTelephony("isUserFiveGEnabled", new Class<?>[0]));
    }

    public static void set5gEnabled(boolean enabled) {
        callTelephony("setUserFiveGEnabled", new Class<?>[]{boolean.class}, enabled);
    }

    public static boolean isSlot5gEnabled(int slotId) {
        return isFiveGSetting(slotId);
    }

    public static void setSlot5gEnabled(boolean enabled, int slotId) {
        setFiveGSetting(enabled, slotId);
    }

    /** The switch may be changed only while the platform lets the user change it. */
    public static boolean canChange5gMode(android.content.Context context) {
        // Unlike the other readers, only an explicit false blocks a change. A failed lookup
        // returns null, so the switch then counts as changeable.
        return !Boolean.FALSE.equals(callTelephony("isUserFiveGEnabledChangeable", new Class<?>[0]));
    }

    /** 5G is held on (for example by the carrier or a running call) and must not be switched off. */
    public static boolean is5gModeLocked(android.content.Context context) {
        return Boolean.TRUE.equals(callTelephony("isFiveGLocked", new Class<?>[0]));
    }
}
