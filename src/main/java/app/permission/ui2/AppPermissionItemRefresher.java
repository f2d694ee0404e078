/*
 * Runnable that calls refreshItem on the held activity each time it runs, so that refresh can go
 * wherever a Runnable is accepted.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.AppPermissionItemActivity;

public final class AppPermissionItemRefresher implements Runnable {
    public final AppPermissionItemActivity activity;

    public AppPermissionItemRefresher(AppPermissionItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.refreshItem();
    }
}
