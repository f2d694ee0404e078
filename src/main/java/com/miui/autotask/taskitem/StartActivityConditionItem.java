/*
 * Condition that is met when the foreground app reported by AutoTaskConditionMonitor matches this
 * item's package, or any of its extra package names. Switching into the theme manager also counts
 * when the item targets the theme store.
 */
package com.miui.autotask.taskitem;

import android.text.TextUtils;

import autotask.AutoTaskConditionMonitor;
import com.miui.securitycenter.R;

public class StartActivityConditionItem extends LunchAppItem {
    @Override
    public String getKey() {
        return "key_start_activity_condition_item";
    }

    @Override
    protected String getTitlePrefix() {
        return getStringRes(R.string.start_activity_condition_item_title_prefix);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.start_activity_condition_item_description);
    }

    @Override
    public boolean isConditionMet() {
        String previousForegroundPackage = AutoTaskConditionMonitor.getInstance().previousForegroundPackage;
        String foregroundPackage = AutoTaskConditionMonitor.getInstance().foregroundPackage;
        // Special case checked before the empty-foreground test: for an item whose package is
        // com.miui.themestore, the condition is met when the foreground is
        // com.android.thememanager and the previous foreground was not the theme store.
        if (!"com.miui.themestore".equals(previousForegroundPackage) && "com.android.thememanager".equals(foregroundPackage) && "com.miui.themestore".equals(getPackageName())) {
            return true;
        }
        if (TextUtils.isEmpty(AutoTaskConditionMonitor.getInstance().foregroundPackage)) {
            return false;
        }
        // Otherwise the condition needs an exact match with getPackageName() or membership of the
        // foreground package in getPackageNames().
        return (TextUtils.equals(getPackageName(), AutoTaskConditionMonitor.getInstance().foregroundPackage) || getPackageNames().contains(AutoTaskConditionMonitor.getInstance().foregroundPackage));
    }
}
