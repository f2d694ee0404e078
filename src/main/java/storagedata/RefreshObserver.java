/*
 * Passes each value to StorageFragmentWork.onSummaryChanged together with the work-profile
 * fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragmentWork;

/**
 * Tells the work-profile storage fragment that its figures are to be drawn again.
 */
public final class RefreshObserver implements Observer {
    public final StorageFragmentWork fragment;

    public RefreshObserver(StorageFragmentWork fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to Boolean because the raw Observer type hands values over as Object; null passes
        // through unchanged.
        StorageFragmentWork.onSummaryChanged(this.fragment, (Boolean) value);
    }
}
