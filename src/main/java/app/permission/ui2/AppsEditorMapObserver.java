/*
 * Observer that hands each emitted value to the activity's handleAppsLoaded. The raw Observer
 * receives Object, so any value that is not a LinkedHashMap fails the cast with
 * ClassCastException.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

import java.util.LinkedHashMap;

import androidx.lifecycle.Observer;

public final class AppsEditorMapObserver implements Observer {
    public final PermissionAppsEditorActivity activity;

    public AppsEditorMapObserver(PermissionAppsEditorActivity permissionAppsEditorActivity) {
        this.activity = permissionAppsEditorActivity;
    }

    public final void onChanged(Object obj) {
        this.activity.handleAppsLoaded((LinkedHashMap) obj);
    }
}
