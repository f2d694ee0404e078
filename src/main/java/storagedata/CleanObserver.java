/*
 * Forwards each LiveData value, cast to Boolean, to StorageFragment.onScanFinishedRefresh together
 * with the fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Tells the storage fragment that the scan ended, so that it lists the storage volumes again.
 */
public final class CleanObserver implements Observer {
    public final StorageFragment fragment;

    public CleanObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // The raw Observer type hands the value over as Object; a non-Boolean value throws
        // ClassCastException here.
        StorageFragment.onScanFinishedRefresh(this.fragment, (Boolean) value);
    }
}
