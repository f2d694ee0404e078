/*
 * Binds a row's click to the permission apps editor adapter. The op flag, mode and app permission
 * info fixed at construction go to dispatchAppClick, with the clicked view, on every click, so
 * each instance always reports the same three values.
 */
package app.permission.ui2;

import android.view.View;

import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

public final class AppPermissionClickListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.CardGroupAdapter holder;
    public final int opFlag;
    public final int mode;
    public final AppPermissionInfo info;

    public AppPermissionClickListener(PermissionAppsEditorActivity.CardGroupAdapter cardGroupAdapter, int opFlag, int mode, AppPermissionInfo appPermissionInfo) {
        this.holder = cardGroupAdapter;
        this.opFlag = opFlag;
        this.mode = mode;
        this.info = appPermissionInfo;
    }

    @Override
    public final void onClick(View view) {
        this.holder.dispatchAppClick(this.opFlag, this.mode, this.info, view);
    }
}
