/*
 * Runs a storage-type scan as a Runnable; run calls the subclass's scan, which reports its totals
 * through publishSize.
 */
package app.storage.scan;

import app.common.ui.StorageType;

public abstract class AbsScanTask implements Runnable {
    private TypeScanListener listener;
    protected StorageType scanType;

    public AbsScanTask(TypeScanListener typeScanListener, StorageType storageScanType) {
        this.listener = typeScanListener;
        this.scanType = storageScanType;
    }

    protected abstract void scan();

    @Override
    public void run() {
        scan();
    }

    /**
     * Does nothing when the listener or the scan type is null. Otherwise the sizes are stored on
     * the StorageType object itself, so any other holder of that object sees the new values.
     */
    protected void publishSize(long totalSize, long workSize) {
        if (this.listener != null && this.scanType != null) {
            this.scanType.getSizeInfo().size = totalSize;
            this.scanType.getSizeInfo().workSize = workSize;
            this.listener.onResult(this.scanType);
        }
    }
}
