/*
 * Click listener that captures a holder, a toggle listener and a position, and on each click
 * passes them with the clicked view to AppViewHolder.onRowClick. That holder belongs to the
 * imported AutoStartAdapter, not to this package's class of the same name.
 */
package autostart;

import android.view.View;

import com.miui.permcenter.autostart.AutoStartAdapter;

public final class AutoStartClickListener implements View.OnClickListener {
    public final AutoStartAdapter.AppViewHolder host;
    public final AutoStartAdapter.OnAppToggleListener item;
    public final int position;

    public AutoStartClickListener(AutoStartAdapter.AppViewHolder appViewHolder, AutoStartAdapter.OnAppToggleListener toggleListener, int i) {
        this.host = appViewHolder;
        this.item = toggleListener;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        AutoStartAdapter.AppViewHolder.onRowClick(this.host, this.item, this.position, view);
    }
}
