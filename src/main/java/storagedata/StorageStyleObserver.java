/*
 * Passes each style value to StorageFragment.onStorageStyleChanged together with the fragment
 * captured at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Hands the storage screen's style to the storage fragment.
 */
public final class StorageStyleObserver implements Observer {
    public final StorageFragment fragment;

    public StorageStyleObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to StorageStyle because the raw Observer type hands values over as Object; null
        // passes through.
        StorageFragment.onStorageStyleChanged(this.fragment, (StorageStyle) value);
    }
}
