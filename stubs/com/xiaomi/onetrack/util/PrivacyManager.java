// Stand-in for the analytics SDK's PrivacyManager, written from its callers in this tree.
package com.xiaomi.onetrack.util;

/** Whether the privacy gate is on. */
public class PrivacyManager {
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private volatile boolean enabled;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
