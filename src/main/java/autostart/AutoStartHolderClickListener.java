/*
 * Row click listener for AppItemHolder: each click goes to performSwitchClick, which performs a
 * click on the row's switch.
 */
package autostart;

import android.view.View;

public final class AutoStartHolderClickListener implements View.OnClickListener {
    public final AutoStartAdapter.AppItemHolder holder;

    public AutoStartHolderClickListener(AutoStartAdapter.AppItemHolder holder2) {
        this.holder = holder2;
    }

    @Override
    public final void onClick(View view) {
        AutoStartAdapter.AppItemHolder.performSwitchClick(this.holder, view);
    }
}
