/*
 * Click handler that keeps no per-view state and passes only the clicked view to the adapter's
 * dispatchLocationClick. Because of this, one instance can be set on several views.
 */
package app.permission.ui2;

import android.view.View;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

public final class AppsEditorViewClickListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.CardGroupAdapter holder;

    public AppsEditorViewClickListener(PermissionAppsEditorActivity.CardGroupAdapter cardGroupAdapter) {
        this.holder = cardGroupAdapter;
    }

    @Override
    public final void onClick(View view) {
        this.holder.dispatchLocationClick(view);
    }
}
