/*
 * Wraps an existing AppItem by copying its app info, checked state, label and icon into a new item
 * that also has an enabled flag.
 */
package com.miui.gamebooster.model;

import com.miui.soltezo.model.AppItem;

public class ExtendedWindowInfo extends AppItem {
    /**
     * Starts false; the constructor copies no enabled state from the wrapped item.
     */
    private boolean enabled;
    public ExtendedWindowInfo(AppItem item) {
        super(item.getAppInfo(), item.isChecked(), item.getLabel(), item.getIcon());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
