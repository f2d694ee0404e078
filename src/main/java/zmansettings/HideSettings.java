/*
 * Keeps two pairs of values in one private preferences file: the hide-location and hide-camera
 * switches, and a saved integer choice for each under the switch key plus _state. The int-based
 * setters map 1 to true and anything else to false. The share dialog's switch handlers write only
 * the saved choice, never the switch. The two getClear methods read the saved choice and fall back
 * to the current switch while no choice has been saved.
 */
package zmansettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether shared photos lose their location and their camera details; both on until switched off.
 * The settings screen's switches are these flags; its last saved choice is kept beside them.
 */
public final class HideSettings {
    private static final String PREFS = "zman_share";
    private static final String KEY_HIDE_LOCATION = "zman_share_hide_location";
    private static final String KEY_HIDE_CAMERA = "zman_share_hide_camera";

    private HideSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isHideLocation(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_LOCATION, true);
    }

    public static boolean isHideCamera(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_CAMERA, true);
    }

    /**
     * apply writes to disk in the background, but a read right after it already sees the new value
     * in memory.
     */
    public static void setHideLocation(Context context, boolean hide) {
        prefs(context).edit().putBoolean(KEY_HIDE_LOCATION, hide).apply();
    }

    public static void setHideCamera(Context context, boolean hide) {
        prefs(context).edit().putBoolean(KEY_HIDE_CAMERA, hide).apply();
    }

    public static boolean isHideLocationEnabled(Context context) {
        return isHideLocation(context);
    }

    public static boolean isHideCameraInfoEnabled(Context context) {
        return isHideCamera(context);
    }

    /**
     * Only 1 turns hiding on; 0, 2 or -1 all turn it off.
     */
    public static void setHideLocationEnabled(Context context, int enabled) {
        setHideLocation(context, enabled == 1);
    }

    public static void setHideCameraInfoEnabled(Context context, int enabled) {
        setHideCamera(context, enabled == 1);
    }

    /**
     * Any int can be stored as a state, but only 1 is read back as on.
     */
    public static void saveHideLocationState(Context context, int state) {
        prefs(context).edit().putInt(KEY_HIDE_LOCATION + "_state", state).apply();
    }

    public static void saveHideCameraInfoState(Context context, int state) {
        prefs(context).edit().putInt(KEY_HIDE_CAMERA + "_state", state).apply();
    }

    /** A switch of the share dialog changed: its choice is saved like the settings screen's. */
    public static void onLocationSwitchChanged(Context context, boolean hide) {
        saveHideLocationState(context, hide ? 1 : 0);
    }

    public static void onCameraSwitchChanged(Context context, boolean hide) {
        saveHideCameraInfoState(context, hide ? 1 : 0);
    }

    /** The saved choice for the next share; until one is saved, the switch itself. */
    public static boolean getClearLocationState(Context context) {
        // With the location switch off and nothing saved, the default is 0, so this returns false.
        // After onLocationSwitchChanged(true) it returns true whatever the switch says.
        return prefs(context).getInt(KEY_HIDE_LOCATION + "_state", isHideLocation(context) ? 1 : 0) == 1;
    }

    public static boolean getClearCameraInfoState(Context context) {
        return prefs(context).getInt(KEY_HIDE_CAMERA + "_state", isHideCamera(context) ? 1 : 0) == 1;
    }
}
