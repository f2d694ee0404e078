/*
 * Callback that receives a StorageType after its size info has been filled in.
 */
package app.storage.scan;

import app.common.ui.StorageType;

public interface TypeScanListener {
    void onResult(StorageType storageScanType);
}
