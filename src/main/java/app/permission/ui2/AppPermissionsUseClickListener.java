/*
 * Click listener that hands every clicked view to the activity's onViewClick, so one activity
 * method handles all views this listener is set on.
 */
package app.permission.ui2;

import android.view.View;

import com.miui.permcenter.permissions.AppPermissionsUseActivity;

public final class AppPermissionsUseClickListener implements View.OnClickListener {
    public final AppPermissionsUseActivity activity;

    public AppPermissionsUseClickListener(AppPermissionsUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onViewClick(view);
    }
}
