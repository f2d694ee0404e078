/*
 * Window insets listener that hands each dispatched view and insets pair to the dialog activity's
 * onApplyInsets and returns the insets that method produces.
 */
package app.permission.ui2;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.permcenter.permissions.SystemAppPermissionDialogActivity;

public final class SystemAppInsetsListener implements OnApplyWindowInsetsListener {
    public final SystemAppPermissionDialogActivity activity;

    public SystemAppInsetsListener(SystemAppPermissionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return this.activity.onApplyInsets(view, windowInsetsCompat);
    }
}
