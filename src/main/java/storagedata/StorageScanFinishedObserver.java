/*
 * Passes each set of up-to-date storage figures to StorageFragment.onScanFinishedChanged together
 * with the fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Hands the set of storage figures that are up to date to the storage fragment.
 */
public final class StorageScanFinishedObserver implements Observer {
    public final StorageFragment fragment;

    public StorageScanFinishedObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to a raw Set because the Observer is raw; the element type is not checked here.
        StorageFragment.onScanFinishedChanged(this.fragment, (java.util.Set) value);
    }
}
