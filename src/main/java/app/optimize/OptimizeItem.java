/*
 * Plain holder for one optimize suggestion, with its numeric type, title, key, untyped data, and
 * flags for support, lock, check state and level. The type drives both the preference key it maps
 * to and equality, so two items with the same type compare equal whatever their other fields hold.
 */
package app.optimize;

public class OptimizeItem {
    /**
     * OptimizeIntervals counts a List here by its size and treats anything else as one entry.
     */
    public Object data;
    public String key;
    public String title;
    public int type;
    private boolean supported = true;
    private boolean locked;
    /**
     * Starts at -2 until setLevel is called; supported starts true, while locked and checked start
     * false.
     */
    private int level = -2;
    private boolean checked;

    /**
     * Maps the type to a fixed preference key. Types 1 and 17 are handled before the switch, types
     * 3, 4, 6 to 16 and 19 each have their own key, and 2, 5, 18 and any unlisted type fall
     * through to the initial empty string.
     */
    public String getPreferenceKey() {
        int i = this.type;
        String str = "";
        if (i != 1) {
            if (i != 17) {
                switch (i) {
                    case 3:
                        return "optimize_screen_brightness";
                    case 4:
                        return "optimize_app_auto_start";
                    case 6:
                        return "optimize_open_auto_brightness";
                    case 7:
                        return "optimize_close_haptic_feedback";
                    case 8:
                        return "optimize_disable_gps";
                    case 9:
                        return "optimize_disable_5g";
                    case 10:
                        return "optimize_close_wakeup_notification";
                    case 11:
                        return "optimize_screen_lock_time";
                    case 12:
                        return "optimize_close_bluetooth";
                    case 13:
                        return "optimize_open_darkmode";
                    case 14:
                        return "optimize_close_aod";
                    case 15:
                        return "optimize_low_fps";
                    case 16:
                        return "optimize_low_resolution";
                    default:
                        switch (i) {
                            case 19:
                                return "optimize_close_wlan";
                            default:
                                return str;
                        }
                }
            } else {
                str = "optimize_clean_memory_lock_after_10mins";
            }
            return str;
        }
        str = "optimize_kill_app";
        return str;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (!(obj instanceof OptimizeItem)) {
            return false;
        }
        if (((OptimizeItem) obj).type == this.type) {
            z = true;
        }
        return z;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
