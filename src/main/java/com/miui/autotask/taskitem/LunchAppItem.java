/*
 * Keeps the chosen apps of an app item and builds the item's title from them. The four lists are
 * read as index-aligned, so entry i of each describes the same app, but the setters replace whole
 * lists as given without comparing lengths. A subclass picks its title prefix by overriding
 * getTitleResId, and getTitle puts that prefix before the joined labels.
 */
package com.miui.autotask.taskitem;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the app items: an app comes to the front, an app is left, and "open an app". The chosen
 * apps are kept as index-aligned lists of package names, user ids, labels and activity names; the
 * title is the subclass's prefix followed by the app labels.
 */
public abstract class LunchAppItem extends TaskItem {
    /**
     * The lists start empty rather than null, so getTitle and getPackageName work before any apps
     * are set.
     */
    private List<String> packageNames = new ArrayList<>();
    private List<Integer> userIds = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> activityNames = new ArrayList<>();
    private String intentAction;
    private String intentData;

    @Override
    public int getIconResId() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public int getSmallIconResId() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public int getImageResId() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public boolean hasSwitch() {
        return false;
    }

    /**
     * Zero means no prefix. A subclass overrides this with a string resource id.
     */
    protected int getTitleResId() {
        return 0;
    }

    protected String getTitlePrefix() {
        int resId = getTitleResId();
        // A zero id skips the resource lookup and yields an empty prefix.
        return resId == 0 ? "" : getStringRes(resId);
    }

    @Override
    public String getTitle() {
        // Labels are joined with the ideographic comma. For example, labels [A, B] give prefix +
        // "A、B", and no labels give the bare prefix.
        return getTitlePrefix() + TextUtils.join("、", labels);
    }

    /** The first chosen app's package, or "" when none is chosen. */
    public String getPackageName() {
        return packageNames.isEmpty() ? "" : packageNames.get(0);
    }

    /**
     * Returns the live list, so a caller that changes it changes this item.
     */
    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getActivityNames() {
        return activityNames;
    }

    public void setActivityNames(List<String> activityNames) {
        this.activityNames = activityNames;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public void setIntentData(String intentData) {
        this.intentData = intentData;
    }
}
