/*
 * Lifecycle observer that casts each emitted value to PackagePermissionUpdateEvent and hands it,
 * with the fragment, to the static onUpdateEventChanged.
 */
package app.permission.ui2;

import androidx.lifecycle.Observer;

import com.miui.permcenter.permissions.NewPermissionsEditorFragment;

public final class PermissionsEditorUpdateObserver implements Observer {
    public final NewPermissionsEditorFragment fragment;

    public PermissionsEditorUpdateObserver(NewPermissionsEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        NewPermissionsEditorFragment.onUpdateEventChanged(this.fragment, (PackagePermissionUpdateEvent) obj);
    }
}
