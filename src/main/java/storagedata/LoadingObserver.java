/*
 * Passes each loading value to StorageFragment.onLoadingStateChanged together with the fragment
 * captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Hands a change of the scan's loading state to the storage fragment.
 */
public final class LoadingObserver implements Observer {
    public final StorageFragment fragment;

    public LoadingObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to Boolean because the raw Observer type hands values over as Object; null passes
        // through unchanged.
        StorageFragment.onLoadingStateChanged(this.fragment, (Boolean) value);
    }
}
