/*
 * Passes each value to StorageFragmentWork.onLoadingStateChanged together with the work-profile
 * fragment captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragmentWork;

/**
 * Tells the work-profile storage fragment that the scan ended.
 */
public final class WorkCleanObserver implements Observer {
    public final StorageFragmentWork fragment;

    public WorkCleanObserver(StorageFragmentWork fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to Boolean because the raw Observer type hands values over as Object; null passes
        // through.
        StorageFragmentWork.onLoadingStateChanged(this.fragment, (Boolean) value);
    }
}
