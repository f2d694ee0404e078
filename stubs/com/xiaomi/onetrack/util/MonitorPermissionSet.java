// Stand-in for the analytics SDK's per-app privacy permission set (MonitorPermissionSet), written from its callers in this tree.
package com.xiaomi.onetrack.util;

import java.util.Set;

/** The monitor kinds an app allows, such as "ot_monitor" and "ot_failed". */
public class MonitorPermissionSet {
    private final Set<String> allowed;

    public MonitorPermissionSet(Set<String> allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed(String key) {
        return allowed != null && allowed.contains(key);
    }
}
