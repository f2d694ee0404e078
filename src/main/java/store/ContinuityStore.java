/*
 * Keeps two preference keys per peer device: "<id>_state" holds its last request code and
 * "<id>_time" the wall-clock milliseconds at which it was stored. getInstance makes one store per
 * process with double-checked locking. The refresh methods only call addDevice with code 1 or 2,
 * and containsDevice looks at the state key alone.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Peer devices that asked this one about its saving mode, by device id, each with its last
 * request (1 open, 2 close) and when it came.
 */
public class ContinuityStore {
    private static final String PREFS = "power_continuity_devices";
    /**
     * volatile so that a thread which reads a non-null value also sees the fully built store.
     */
    private static volatile ContinuityStore sInstance;
    private final SharedPreferences prefs;

    private ContinuityStore(Context context) {
        // The application context is used so that the static store never holds an activity.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ContinuityStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContinuityStore.class) {
                if (sInstance == null) {
                    sInstance = new ContinuityStore(context);
                }
            }
        }
        return sInstance;
    }

    public boolean containsDevice(String deviceId) {
        // A null id is never contained; only the state key is checked, so a device counts as
        // present from its first addDevice on.
        return deviceId != null && this.prefs.contains(stateKey(deviceId));
    }

    public void addDevice(String deviceId, int state) {
        if (deviceId == null) {
            // A null id is dropped, since it would otherwise produce keys such as "null_state".
            return;
        }
        // Both keys go through one editor and one apply, so they are written together:
        // addDevice("abc", 1) stores abc_state = 1 and abc_time = now, and a repeat overwrites
        // both.
        this.prefs.edit().putInt(stateKey(deviceId), state)
                .putLong(timeKey(deviceId), System.currentTimeMillis()).apply();
    }

    public void refreshOpenDevice(String deviceId) {
        addDevice(deviceId, 1);
    }

    public void refreshCloseDevice(String deviceId) {
        addDevice(deviceId, 2);
    }

    private static String stateKey(String deviceId) {
        return deviceId + "_state";
    }

    private static String timeKey(String deviceId) {
        return deviceId + "_time";
    }
}
