/*
 * Captures an adapter, entry, view holder and position at creation. On each click it forwards them
 * with the clicked view to the static AppListAdapter.handleSelectClick, where the icon listener
 * beside it calls handleIconClick instead.
 */
package quarator;

import android.view.View;

import com.miui.apppredict.fragment.AppListAdapter;

/**
 * Click listener for an app item with its position and entry.
 */
public final class AppItemClickListener implements View.OnClickListener {
    public final AppListAdapter fragment;
    public final AppEntry item;
    public final AppListAdapter.AppViewHolder holder;
    public final int position;

    public AppItemClickListener(AppListAdapter fragment, AppEntry item, AppListAdapter.AppViewHolder holder, int position) {
        this.fragment = fragment;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppListAdapter.handleSelectClick(this.fragment, this.item, this.holder, this.position, view);
    }
}
