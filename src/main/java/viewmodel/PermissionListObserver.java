/*
 * LiveData observer that passes every emitted list, empty ones included, to the fragment's static
 * updatePreferences along with the fragment it was built for.
 */
package viewmodel;

import androidx.lifecycle.Observer;

import com.miui.combinepermission.grantpermission.PermissionPreferenceFragment;

import java.util.List;

/** Rebuilds the fragment's rows from each new list of items. */
public final class PermissionListObserver implements Observer<List> {
    private final PermissionPreferenceFragment fragment;

    public PermissionListObserver(PermissionPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List list) {
        PermissionPreferenceFragment.updatePreferences(this.fragment, list);
    }
}
