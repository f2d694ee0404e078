/*
 * Passes each deep-clean value to StorageFragmentWork.onDeepCleanChanged together with the
 * work-profile fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragmentWork;

/**
 * Hands a change of the deep-clean state to the work-profile storage fragment.
 */
public final class ScanFinishedObserver implements Observer {
    public final StorageFragmentWork fragment;

    public ScanFinishedObserver(StorageFragmentWork fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to Boolean because the raw Observer type hands values over as Object; null passes
        // through unchanged.
        StorageFragmentWork.onDeepCleanChanged(this.fragment, (Boolean) value);
    }
}
