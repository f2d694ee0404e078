// Stand-in for the cross-device SDK's ContinuityServiceListener, written from its callers in this tree.
package com.xiaomi.continuity;

/** Told when the cross-device service goes away. */
public interface ContinuityServiceListener {
    void onBinderDied();

    void onDisconnected(ContinuityServiceManager manager);
}
