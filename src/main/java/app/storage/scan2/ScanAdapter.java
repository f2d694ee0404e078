/*
 * A static hook whose getFileList ignores the given listener and returns null.
 */
package app.storage.scan2;

import java.util.List;

public abstract class ScanAdapter {
    public static List getFileList(StorageScanner.PublicScanListener scanListener) {
        return null;
    }
}
