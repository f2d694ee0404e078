/*
 * Lifecycle observer that casts each emitted value to PermissionSnapshot and hands it, with the
 * fragment, to the static onSnapshotChanged; a value of another type throws ClassCastException.
 */
package app.permission.ui2;

import androidx.lifecycle.Observer;

import com.miui.permcenter.permissions.NewPermissionsEditorFragment;
import com.miui.permcenter.permissions.PermissionSnapshot;

public final class PermissionsEditorResultObserver implements Observer {
    public final NewPermissionsEditorFragment fragment;

    public PermissionsEditorResultObserver(NewPermissionsEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        NewPermissionsEditorFragment.onSnapshotChanged(this.fragment, (PermissionSnapshot) obj);
    }
}
