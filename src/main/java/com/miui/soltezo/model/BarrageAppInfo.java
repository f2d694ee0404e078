/*
 * Value object for one app in a barrage app list. The package name is fixed at construction, and
 * only the selected flag has a setter. equals compares all five fields, hashCode combines them,
 * and toString prints them.
 */
package com.miui.soltezo.model;

import kotlin.jvm.internal.Intrinsics;

public final class BarrageAppInfo {
    private String appName;

    private String iconUrl;

    private final String pkgName;

    /**
     * Part of equals and hashCode, so toggling it changes both values.
     */
    private boolean selected;

    private int uid;

    public BarrageAppInfo(String pkgName, String appName, int uid, String iconUrl, boolean selected) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.uid = uid;
        this.iconUrl = iconUrl;
        this.selected = selected;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getPackageName() {
        return this.pkgName;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final int getUid() {
        return this.uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BarrageAppInfo)) {
            return false;
        }
        BarrageAppInfo to = (BarrageAppInfo) obj;
        if (!Intrinsics.areEqual(this.pkgName, to.pkgName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appName, to.appName)) {
            return false;
        }
        if (this.uid != to.uid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconUrl, to.iconUrl)) {
            return false;
        }
        if (this.selected != to.selected) {
            return false;
        }
        return true;
    }

    /**
     * Because equality depends on selected, an instance should not be toggled while it sits in a
     * HashSet or serves as a HashMap key.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        // pkgName and appName are hashed directly, so they must be non-null. A null iconUrl counts
        // as 0.
        int pkgNameHash = this.pkgName.hashCode();
        int appNameHash = this.appName.hashCode();
        int uid = this.uid;
        String iconUrl = this.iconUrl;
        int iconUrlHash = iconUrl == null ? 0 : iconUrl.hashCode();
        // Example: with uid 0, a null iconUrl and selected false, the result is
        // ((((pkg*31+app)*31+0)*31+0)*31+1237).
        return (((((((pkgNameHash * 31) + appNameHash) * 31) + uid) * 31) + iconUrlHash) * 31) + Boolean.hashCode(this.selected);
    }

    @Override
    public String toString() {
        String pkgName = this.pkgName;
        String appName = this.appName;
        int uid = this.uid;
        String iconUrl = this.iconUrl;
        boolean selected = this.selected;
        StringBuilder sb = new StringBuilder();
        // Output is labelled BarrageAppModel, and the selected flag is printed under the key
        // state.
        sb.append("BarrageAppModel(pkgName=");
        sb.append(pkgName);
        sb.append(", appName=");
        sb.append(appName);
        sb.append(", uid=");
        sb.append(uid);
        sb.append(", iconUrl=");
        sb.append(iconUrl);
        sb.append(", state=");
        sb.append(selected);
        sb.append(")");
        return sb.toString();
    }
}
