/*
 * Turns a click on a view into a call to the stored fragment's showRemoveDialog, passing the
 * clicked view along.
 */
package app.permission.wakepath;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailClickListener implements OnClickListener {
    public final WakePathDetailFragment fragment;

    public WakePathDetailClickListener(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showRemoveDialog(view);
    }
}
