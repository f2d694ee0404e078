/*
 * Window insets listener that captures an anchor view and an inset type at construction. On each
 * insets dispatch it passes them, with the target view and insets, to the activity's static
 * applyBottomInsets and returns the insets it produces.
 */
package app.permission.ui2;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.permcenter.permissions.PermissionsEditorActivity;

public final class PermissionsEditorInsetsListener implements OnApplyWindowInsetsListener {
    public final View anchorView;
    public final int insetType;

    public PermissionsEditorInsetsListener(View anchorView, int insetType) {
        this.anchorView = anchorView;
        this.insetType = insetType;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return PermissionsEditorActivity.applyBottomInsets(this.anchorView, this.insetType, v, insets);
    }
}
