/*
 * A switchable app row. The package and label are fixed, the on state changes only through
 * setEnabled, and the section grouping is handed to BaseEntity through setGroup.
 */
package com.miui.networkassistant.model;

import com.miui.networkassistant.ui.base.recyclerview.BaseEntity;

/** A row of an app white list: the app and whether its switch is on. */
public class WhiteListItem extends BaseEntity {
    private final String mPkgName;
    private final String mAppLabel;
    private boolean mEnabled;

    /** The group is the plurals resource of the list's section header. */
    public WhiteListItem(String pkgName, String appLabel, boolean enabled, int groupHeaderRes) {
        mPkgName = pkgName;
        mAppLabel = appLabel;
        mEnabled = enabled;
        // The group is set once here; nothing in this class changes it afterwards.
        setGroup(groupHeaderRes);
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Only the in-memory flag changes here; nothing in this class saves it.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
