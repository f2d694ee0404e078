package com.miui.soltezo.utils;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.WindowConfiguration;

import com.miui.securitycenter.Application;

import java.util.List;

/**
 * Split screen: whether the device offers it, and whether a visible task is in it now.
 */
public class SplitScreenUtils {

    public static boolean isSplitScreenEnabled() {
        return ActivityTaskManager.supportsSplitScreenMultiWindow(Application.getInstance());
    }

    public static boolean isSplitScreenMode() {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = Application.getInstance().getSystemService(ActivityManager.class).getRunningTasks(5);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.isVisible() && task.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isInSplitScreenMode() { return isSplitScreenMode(); }
    public static boolean isInSplitScreen() { return isSplitScreenMode(); }
    public static boolean isSplitScreenActive() { return isSplitScreenMode(); }
}
