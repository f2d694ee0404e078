/*
 * Receives a scan's start, per-step progress, the finish with its groups and a result code, or a
 * cancel. Implementations that touch views must post to the main thread.
 */
package com.miui.securityscan.scanner;

import com.miui.securityscan.model.GroupModel;

import java.util.List;

/**
 * Hears a scan of the item groups, called on the scanning thread.
 */
public interface ScanCallback {
    void onScanStart();

    void onScanProgress(int progress, int total, String desc);

    void onScanFinished(List<GroupModel> groups, int result);

    void onScanCanceled();
}
