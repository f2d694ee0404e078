/*
 * Keeps the adapter, entry, view holder and position given at creation. On each click it hands
 * them, together with the clicked view, to the static AppListAdapter.handleIconClick. The position
 * is the one captured when the listener was made.
 */
package quarator;

import android.view.View;

import com.miui.apppredict.fragment.AppListAdapter;

public final class AppItemActionListener implements View.OnClickListener {
    public final AppListAdapter.AppViewHolder holder;
    public final AppEntry item;
    public final AppListAdapter fragment;
    public final int position;

    public AppItemActionListener(AppListAdapter fragment, AppEntry item, AppListAdapter.AppViewHolder holder, int position) {
        this.fragment = fragment;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppListAdapter.handleIconClick(this.fragment, this.item, this.holder, this.position, view);
    }
}
