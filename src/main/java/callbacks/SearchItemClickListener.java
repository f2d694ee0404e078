/*
 * Adapts the search result adapter's item click callback to the activity. The tapped position goes
 * unchanged to the activity's static search-result click entry point, which acts on it.
 */
package callbacks;

import adapters.SearchResultAdapter;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * A tap on a search result launches that app.
 */
public final class SearchItemClickListener implements SearchResultAdapter.OnItemClickListener {
    public final AppClassificationActivity activity;

    public SearchItemClickListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        AppClassificationActivity.callOnSearchResultClick(this.activity, position);
    }
}
