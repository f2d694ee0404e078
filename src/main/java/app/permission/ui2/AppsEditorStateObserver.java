/*
 * Observer that casts each emitted value to PackagePermissionUpdateEvent and passes it to the
 * activity's handleAppPermissionChange. Any other value type throws ClassCastException at the
 * cast, before the activity is reached.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

import androidx.lifecycle.Observer;

public final class AppsEditorStateObserver implements Observer {
    public final PermissionAppsEditorActivity activity;

    public AppsEditorStateObserver(PermissionAppsEditorActivity permissionAppsEditorActivity) {
        this.activity = permissionAppsEditorActivity;
    }

    public final void onChanged(Object obj) {
        this.activity.handleAppPermissionChange((PackagePermissionUpdateEvent) obj);
    }
}
