/*
 * Passes each refresh value to StorageFragment.onLayoutRefresh together with the fragment captured
 * at construction.
 */
package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Tells the storage fragment that the figures were brought up to date.
 */
public final class LayoutRefreshObserver implements Observer {
    public final StorageFragment fragment;

    public LayoutRefreshObserver(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Cast to Boolean because the raw Observer type hands values over as Object; null passes
        // through unchanged.
        StorageFragment.onLayoutRefresh(this.fragment, (Boolean) value);
    }
}
