/*
 * Adapts the grouped list adapter's item click callback to the activity. The tapped position goes
 * unchanged to the activity's static app-click entry point, which does all the work.
 */
package callbacks;

import adapters.AppListAdapter;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * A tap on an app of the grouped list launches it.
 */
public final class AppItemClickListener implements AppListAdapter.OnItemClickListener {
    public final AppClassificationActivity activity;

    public AppItemClickListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        AppClassificationActivity.callOnAppClick(this.activity, position);
    }
}
