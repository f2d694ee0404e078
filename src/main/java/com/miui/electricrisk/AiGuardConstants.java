/*
 * Holds fixed component names and class and package name lists as static constants built once when
 * the class loads. Getters return the shared list instances, which are fixed-size lists from
 * Arrays.asList, so callers cannot add or remove entries.
 */
package com.miui.electricrisk;

import android.content.ComponentName;

import java.util.Arrays;
import java.util.List;

public abstract class AiGuardConstants {
    private static final ComponentName ALERT_ACTIVITY;
    private static final ComponentName MONITOR_SERVICE;
    private static final List<String> VIDEO_CALL_ACTIVITIES = Arrays.asList("com.tencent.mm.plugin.voip.ui.VideoActivity", "com.tencent.av.ui.AVActivity");
    private static final List<String> IGNORED_PACKAGES;

    public static final ComponentName getAlertActivity() {
        return ALERT_ACTIVITY;
    }

    public static final ComponentName getMonitorService() {
        return MONITOR_SERVICE;
    }

    public static final List<String> getVideoCallActivities() {
        return VIDEO_CALL_ACTIVITIES;
    }

    public static final List<String> getIgnoredPackages() {
        return IGNORED_PACKAGES;
    }

    static {
        // Arrays.asList gives a fixed-size list, so add or remove on the returned list throws
        // UnsupportedOperationException.
        List<String> packages = Arrays.asList("com.tencent.mm", "com.tencent.mobileqq");
        IGNORED_PACKAGES = packages;
        // A class part starting with a dot is resolved against the package, so this names the
        // AlertActivity class inside the aiguard subpackage of com.miui.guardprovider.
        ALERT_ACTIVITY = ComponentName.unflattenFromString("com.miui.guardprovider/.aiguard.AlertActivity");
        MONITOR_SERVICE = ComponentName.unflattenFromString("com.miui.guardprovider/.aiguard.AiGuardService");
    }
}
