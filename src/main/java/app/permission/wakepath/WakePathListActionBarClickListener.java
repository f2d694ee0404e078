/*
 * Forwards a click to the stored fragment's invokeActionBarClick, together with the action bar
 * captured at construction.
 */
package app.permission.wakepath;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.permcenter.wakepath.WakePathListFragment;

import miuix.appcompat.app.ActionBar;

public final class WakePathListActionBarClickListener implements OnClickListener {
    public final ActionBar actionBar;
    public final WakePathListFragment fragment;

    /**
     * Both references are held for as long as the listener stays attached to a view.
     */
    public WakePathListActionBarClickListener(WakePathListFragment wakePathListFragment, ActionBar actionBar) {
        this.fragment = wakePathListFragment;
        this.actionBar = actionBar;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.invokeActionBarClick(this.actionBar, view);
    }
}
