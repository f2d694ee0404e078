/*
 * Callbacks a scanner calls for each found item and on progress changes.
 */
package app.security.scan;

import com.miui.securityscan.scanner.ScanProgress;

public interface ScannerCallback {
    void onItemFound(ScanProgress scanProgress);

    void onProgressChanged(int i);
}
