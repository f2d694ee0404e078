/*
 * Passes each deep-clean value to StorageFragment.onDeepCleanChanged together with the fragment it
 * holds.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Hands a change of the deep-clean state to the storage fragment.
 */
public final class DeepCleanObserver implements Observer {
    public final StorageFragment fragment;

    public DeepCleanObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // The value arrives as Object and is cast to Boolean; a null passes through the cast as
        // null.
        StorageFragment.onDeepCleanChanged(this.fragment, (Boolean) value);
    }
}
