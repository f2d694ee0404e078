/*
 * Passes each click on a view to the stored fragment's invokeListClick, together with the clicked
 * view.
 */
package app.permission.wakepath;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.permcenter.wakepath.WakePathListFragment;

public final class WakePathListClickListener implements OnClickListener {
    public final WakePathListFragment fragment;

    public WakePathListClickListener(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.invokeListClick(view);
    }
}
