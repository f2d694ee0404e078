/*
 * Stateless reporter that sends three analytics events: a window exposure, a window click and a
 * status change. Each is sent as a map holding a fixed tip code plus the package name, through the
 * shared tracker.
 */
package app.predownload2;

import java.util.HashMap;
import java.util.Map;

import com.miui.soltezo.utils.TouchPrefUtils;

public final class PredownloadTracker {
    /**
     * The private constructor keeps this as the sole instance, though every method is static.
     */
    public static final PredownloadTracker INSTANCE = new PredownloadTracker();

    private PredownloadTracker() {
    }

    public static final void reportWindowClick(String pkgName) {
        Map hashMap = new HashMap();
        hashMap.put("tip", "638.1.0.1.25004");
        hashMap.put("pkg_name", pkgName);
        TouchPrefUtils.tracker.reportEvent("game_window_click", hashMap);
    }

    public static final void reportWindowExpose(String pkgName) {
        Map hashMap = new HashMap();
        hashMap.put("tip", "638.1.0.1.25003");
        hashMap.put("pkg_name", pkgName);
        TouchPrefUtils.tracker.reportEvent("game_window_expose", hashMap);
    }

    public static final void reportSetStatus(GameItem info) {
        Map hashMap = new HashMap();
        // The new state is reported as on or off, taken from the item's selected flag.
        hashMap.put("after_set_status", info.selected ? "on" : "off");
        hashMap.put("pkg_name", info.packageName);
        hashMap.put("tip", "638.1.1.1.25002");
        TouchPrefUtils.tracker.reportEvent("game_set", hashMap);
    }
}
