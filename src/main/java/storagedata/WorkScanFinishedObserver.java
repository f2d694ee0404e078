/*
 * Passes each set of up-to-date storage figures to StorageFragmentWork.onScanFinishedChanged
 * together with the work-profile fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragmentWork;

/**
 * Hands the set of storage figures that are up to date to the work-profile storage fragment.
 */
public final class WorkScanFinishedObserver implements Observer {
    public final StorageFragmentWork fragment;

    public WorkScanFinishedObserver(StorageFragmentWork fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to a raw Set because the Observer is raw; the element type is not checked here.
        StorageFragmentWork.onScanFinishedChanged(this.fragment, (java.util.Set) value);
    }
}
