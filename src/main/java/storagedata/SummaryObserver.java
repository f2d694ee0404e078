/*
 * Passes each newly sized storage category to StorageFragmentWork.onScanItemAdded together with
 * the work-profile fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragmentWork;

/**
 * Hands a storage category whose size is now known to the work-profile storage fragment.
 */
public final class SummaryObserver implements Observer {
    public final StorageFragmentWork fragment;

    public SummaryObserver(StorageFragmentWork fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to StorageType because the raw Observer type hands values over as Object; another
        // type throws ClassCastException.
        StorageFragmentWork.onScanItemAdded(this.fragment, (app.common.ui.StorageType) value);
    }
}
