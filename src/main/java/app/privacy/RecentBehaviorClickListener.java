/*
 * Forwards clicks on a view to the captured preference's item-click handler, passing the clicked
 * view along unchanged.
 */
package app.privacy;

import android.view.View;

import com.miui.permcenter.privacycenter.ui.RecentBehaviorPreference;

public final class RecentBehaviorClickListener implements View.OnClickListener {
    public final RecentBehaviorPreference preference;

    public RecentBehaviorClickListener(RecentBehaviorPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        preference.onClickItem(view);
    }
}
