/*
 * Click adapter that routes each click on a view it is attached to into the fragment's
 * handleRowClick, passing along the clicked view.
 */
package app.risk;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.permcenter.detection.SensitivePermissionsAppFragment;

public final class SensitivePermissionsClickListener implements OnClickListener {
    public final SensitivePermissionsAppFragment fragment;

    public SensitivePermissionsClickListener(SensitivePermissionsAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.handleRowClick(v);
    }
}
