/*
 * Decides whether the user has just left one of the chosen apps. It compares the previous and
 * current foreground packages and the excluded set, all read from the monitor singleton, against
 * the package list from the parent item. The gone flag, serialized as "g", skips the list check,
 * and a move from the theme store to the theme manager is handled as its own case.
 */
package com.miui.autotask.taskitem;

import android.text.TextUtils;

import autotask.AutoTaskConditionMonitor;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Leave-app condition. It is evaluated from the previous and current foreground packages that
 * AutoTaskConditionMonitor records.
 */
public class LeaveAppConditionItem extends LunchAppItem {
    private String themeStore = "com.miui.themestore";
    private String themeManager = "com.android.thememanager";
    @SerializedName("g")
    private boolean mIsAppGone;

    public void setAppGone(boolean isAppGone) {
        mIsAppGone = isAppGone;
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.tip_leave_app);
    }

    @Override
    public String getKey() {
        return "key_leave_activity_condition_item";
    }

    @Override
    protected int getTitleResId() {
        return R.string.auto_task_condition_leave_activity_title;
    }

    @Override
    public boolean isConditionMet() {
        String last = AutoTaskConditionMonitor.getInstance().previousForegroundPackage;
        String now = AutoTaskConditionMonitor.getInstance().foregroundPackage;
        if (TextUtils.isEmpty(last)){
            return false;
        }
        Set<String> excluded = AutoTaskConditionMonitor.getInstance().getExcludedPackages();
        // With the flag set, any recorded previous package counts as met, and neither the list nor
        // the excluded set is consulted.
        if (mIsAppGone) {
            return true;
        }
        List<String> packages = getPackageNames();
        Set<String> packageSet = new HashSet<>(packages);
        // Going from the theme store to the theme manager does not count as leaving
        if (themeStore.equals(last) && themeManager.equals(now)) {
            return false;
        }
        // Leaving the manager counts only when the store is in the chosen list and the new app is
        // not. For example, with the list {store}, going from the manager to a launcher gives
        // true.
        if (themeManager.equals(last)) {
            return !packageSet.contains(now) && packageSet.contains(themeStore);
        }
        // For example, with the list {A}, previous A and current B, and A not excluded, the result
        // is true; if the current app is A again, the result is false.
        return packageSet.contains(last) && !packageSet.contains(now) && !excluded.contains(last);
    }
}
