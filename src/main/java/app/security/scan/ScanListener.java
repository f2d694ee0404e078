/*
 * Callback contract for scan start, progress updates and the final result list.
 */
package app.security.scan;

import java.util.List;

public interface ScanListener {
    void onScanFinished(List list, int i, int i2);

    void onScanProgress(int i, int i2, String str);

    void onScanStarted();
}
