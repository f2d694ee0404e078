package storagedata;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.storage.StorageFragment;

/**
 * Tells the storage fragment that the figures were brought up to date.
 */
public final class RandomStrings implements Observer {
    public final StorageFragment fragment;

    public RandomStrings(StorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        StorageFragment.onLayoutRefresh(this.fragment, (Boolean) value);
    }
}
