/*
 * Defines integer codes for app behaviors and for behavior types, plus a behavior record whose
 * accessors each return a fixed default (zero, null or false) regardless of input or state.
 */
package miui.security;

public class AppBehavior {
    /**
     * Behavior codes: the 39 BEHAVIOR_ constants without TYPE in their names take each value from
     * 0 (BEHAVIOR_NONE) to 38 exactly once, so no two behaviors share a code.
     */
    public static final int BEHAVIOR_ALIVE_BACKEND_DURATION = 5;
    public static final int BEHAVIOR_ALIVE_CHAIN = 2;
    public static final int BEHAVIOR_ALIVE_CHAIN_DOWNSTREAM = 4;
    public static final int BEHAVIOR_ALIVE_CHAIN_UPSTREAM = 3;
    public static final int BEHAVIOR_ALIVE_SELF_START = 6;
    public static final int BEHAVIOR_ALL = 1;
    public static final int BEHAVIOR_APP_ACCESSIBILITY_ENABLED = 29;
    public static final int BEHAVIOR_APP_ADD_ANDROID_WIDGET = 31;
    public static final int BEHAVIOR_APP_BACKGROUND_START = 27;
    public static final int BEHAVIOR_APP_FOREGROUND_SERVICE_DURATION = 25;
    public static final int BEHAVIOR_APP_LAUNCHED_MODE = 24;
    public static final int BEHAVIOR_APP_RUNNING_BACKGROUND_DURATION = 23;
    public static final int BEHAVIOR_APP_RUNNING_FOREGROUND_DURATION = 22;
    public static final int BEHAVIOR_APP_RUNNING_TIME = 32;
    public static final int BEHAVIOR_APP_WAKELOCK_DURATION = 26;
    public static final int BEHAVIOR_FOREGROUND_TOO_MANY = 35;
    public static final int BEHAVIOR_LEAD_CLOSE_OPTIMIZATION = 33;
    public static final int BEHAVIOR_NONE = 0;
    public static final int BEHAVIOR_NOTICE_PUSH = 19;
    public static final int BEHAVIOR_PAY_ACTIVITY_CALLUP = 7;
    public static final int BEHAVIOR_PERMISSION_CLOSE_MIUIOPTIM = 21;
    public static final int BEHAVIOR_PERMISSION_HIGH_AUTHORITY = 20;
    public static final int BEHAVIOR_PERMISSION_SYSTEM_GRANT_THIRD_URI = 30;
    public static final int BEHAVIOR_PRIVACY_ALBUM_READ = 9;
    public static final int BEHAVIOR_PRIVACY_AUDIO_RECORD = 17;
    public static final int BEHAVIOR_PRIVACY_CALENDAR_READ = 14;
    public static final int BEHAVIOR_PRIVACY_CALLLOG_READ = 11;
    public static final int BEHAVIOR_PRIVACY_CLIPBOARD_READ = 8;
    public static final int BEHAVIOR_PRIVACY_CONTACT_READ = 10;
    public static final int BEHAVIOR_PRIVACY_INSTALLEDAPPS_READ = 16;
    public static final int BEHAVIOR_PRIVACY_LOCATION_READ = 12;
    public static final int BEHAVIOR_PRIVACY_PHONESTATE_READ = 15;
    public static final int BEHAVIOR_PRIVACY_PROACTIVE_TURNON = 18;
    public static final int BEHAVIOR_PRIVACY_SMS_READ = 13;
    public static final int BEHAVIOR_START_NATIVE_PROCESS = 34;
    public static final int BEHAVIOR_SWITCH_ON_KEYGUARD = 36;
    public static final int BEHAVIOR_SYSTEM_CALL_THIRD = 28;
    public static final int BEHAVIOR_TOO_LARGE_WINDOW = 38;
    public static final int BEHAVIOR_TOO_SMALL_WINDOW = 37;
    /**
     * Type codes form a separate range from 0 to 4 that overlaps the behavior codes; for example,
     * BEHAVIOR_TYPE_CHAIN and BEHAVIOR_ALIVE_CHAIN are both 2, so a bare int does not show which
     * kind of constant it holds.
     */
    public static final int BEHAVIOR_TYPE_ACTIVITY_COUNT = 3;
    public static final int BEHAVIOR_TYPE_CHAIN = 2;
    public static final int BEHAVIOR_TYPE_COUNT = 1;
    public static final int BEHAVIOR_TYPE_DURATION = 4;
    public static final int BEHAVIOR_TYPE_UNDEFINED = 0;

    /**
     * Returns 0, the value of BEHAVIOR_TYPE_UNDEFINED, for every argument;
     * getBehaviorType(BEHAVIOR_ALIVE_CHAIN), for example, gives 0 rather than BEHAVIOR_TYPE_CHAIN.
     */
    public static int getBehaviorType(int i) {
        return 0;
    }

    /**
     * Returns 0, which equals BEHAVIOR_NONE, on every instance.
     */
    public int getBehavior() {
        return 0;
    }

    public String getCalleeData() {
        return null;
    }

    public String getCalleePkg() {
        return null;
    }

    public String getCallerPkg() {
        return null;
    }

    public long getCount() {
        return 0L;
    }

    public String getExtra() {
        return null;
    }

    /**
     * Always false, so a caller that checks validity before using the getters rejects every
     * instance.
     */
    public boolean isValid() {
        return false;
    }
}
