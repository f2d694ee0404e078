/*
 * Wraps a full notifyDataSetChanged on a JalsaRoListAdapter as a Runnable, so the refresh can be
 * passed to any code that takes one.
 */
package app.privacy.apps;

import com.miui.jalsaro.ui.JalsaRoListAdapter;

public final class NotifyRunnable implements Runnable {
    public final JalsaRoListAdapter adapter;

    public NotifyRunnable(JalsaRoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
