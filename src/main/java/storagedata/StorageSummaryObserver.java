/*
 * Passes each value to StorageFragment.onSummaryChanged together with the fragment captured at
 * construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Tells the storage fragment that its summary is to be written again.
 */
public final class StorageSummaryObserver implements Observer {
    public final StorageFragment fragment;

    public StorageSummaryObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to Boolean because the raw Observer type hands values over as Object; null passes
        // through unchanged.
        StorageFragment.onSummaryChanged(this.fragment, (Boolean) value);
    }
}
