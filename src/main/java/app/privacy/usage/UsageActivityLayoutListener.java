/*
 * Calls refreshFloatTitleLater on the held AppPermissionUsageActivity on every global layout of
 * whatever view tree it is registered with. It keeps a strong reference to that activity.
 */
package app.privacy.usage;

import android.view.ViewTreeObserver;

import com.miui.permcenter.privacycenter.usage.AppPermissionUsageActivity;

public final class UsageActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AppPermissionUsageActivity activity;

    public UsageActivityLayoutListener(AppPermissionUsageActivity activity) {
        this.activity = activity;
    }

    public final void onGlobalLayout() {
        this.activity.refreshFloatTitleLater();
    }
}
