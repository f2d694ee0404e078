/*
 * Passes each newly sized storage category to StorageFragment.onScanItemAdded together with the
 * fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Hands a storage category whose size is now known to the storage fragment.
 */
public final class ScanItemObserver implements Observer {
    public final StorageFragment fragment;

    public ScanItemObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to StorageType because the raw Observer type hands values over as Object; another
        // type throws ClassCastException.
        StorageFragment.onScanItemAdded(this.fragment, (app.common.ui.StorageType) value);
    }
}
