/*
 * Holds one app's ApplicationInfo, label, icon and its checked and pinned flags for a selectable
 * app list. It also provides a comparator that sorts pinned items ahead of unpinned ones.
 */
package com.miui.soltezo.model;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Comparator;

public class AppItem {
    private Drawable icon;
    private CharSequence label;
    /**
     * False until setPinned is called, because no constructor takes it.
     */
    private boolean pinned;
    private ApplicationInfo appInfo;
    private boolean checked;

    public AppItem(ApplicationInfo appInfo,boolean checked,CharSequence label,Drawable icon){
        this.appInfo = appInfo;
        this.checked = checked;
        this.label = label;
        this.icon = icon;
    }
    public ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public CharSequence getLabel() {
        return this.label;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    /**
     * True only when both items carry an ApplicationInfo with the same uid and the same package
     * name. A null item or a null ApplicationInfo gives false. The ^ true negates the package-name
     * match inside the condition.
     */
    public boolean isSameApp(AppItem that) {
        boolean result = false;
        if (!(that == null || that.getAppInfo() == null || getAppInfo() == null || that.getAppInfo().uid != getAppInfo().uid || TextUtils.equals(that.getAppInfo().packageName, getAppInfo().packageName) ^ true)) {
            result = true;
        }
        return result;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Takes a String, although the field and getter use CharSequence.
     */
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * Pinned items compare less than unpinned ones, so an ascending sort puts them before
     * unpinned items; equal pinned states compare as 0.
     */
    public static class PinnedFirstComparator implements Comparator {
        public int comparePinned(AppItem lhs, AppItem rhs) {
            if (lhs.isPinned() && !rhs.isPinned()) {
                return -1;
            }
            return !lhs.isPinned() && rhs.isPinned() ? 1 : 0;
        }

        @Override
        public int compare(Object opSpec, Object condition) {
            return comparePinned((AppItem) opSpec, (AppItem) condition);
        }
    }
}
