/*
 * Drives the search action mode of the subscribe-area screen. On creation it ties the action mode
 * to the activity's search view and result list and attaches the activity's text watcher. It posts
 * a runnable that later resets the result list's top margin. On destruction it undoes that setup,
 * returns the screen to the subscription view and drops the search observers and query. It reaches
 * the activity's private state only through the activity's static accessors.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class SearchActionModeCallback implements miuix.view.o_2.b_2 {

    /**
     * Activity whose binding, text watcher, view model and mSearchActionMode this callback reads
     * and changes.
     */
    final WarningCenterDisasterSubscribeAreaActivity activity;

    SearchActionModeCallback(WarningCenterDisasterSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    // Entry point for the margin adjusting runnable.
    public static void dispatchAdjustMargin(SearchActionModeCallback callback) {
        callback.adjustMargin();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode started by the activity is cast to the o_2 type so the anchor, animate and
        // result views and the search input can be set.
        miuix.view.o_2 actionMode = (miuix.view.o_2) mode;
        actionMode.setAnchorView(WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchView);
        actionMode.setAnimateView(WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchResultList);
        actionMode.setResultView(WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchResultList);
        // Posted, not run at once, so the margin change happens on a later turn of the UI thread,
        // after this setup has returned.
        WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchResultList.post(new SubscribeAreaRunnable(this));
        TextView searchView = (TextView) actionMode.getSearchInput();
        // The same watcher instance is removed in onDestroyActionMode, so the two calls must stay
        // paired.
        searchView.addTextChangedListener(WarningCenterDisasterSubscribeAreaActivity.getSearchTextWatcher(activity));
        return true;
    }

    private void adjustMargin() {
        ViewGroup.MarginLayoutParams mp =
                (ViewGroup.MarginLayoutParams) WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchResultList.getLayoutParams();
        // Keeps the left, right and bottom margins and sets only the top margin to zero.
        mp.setMargins(mp.leftMargin, 0, mp.rightMargin, mp.bottomMargin);
        WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchResultList.setLayoutParams(mp);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Reports every menu item click as handled without acting on it.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        TextView searchView = (TextView) ((miuix.view.o_2) mode).getSearchInput();
        searchView.removeTextChangedListener(WarningCenterDisasterSubscribeAreaActivity.getSearchTextWatcher(activity));
        // Clearing this makes isSearchMode false, so the watcher and applySearchResults stop
        // acting on late text changes or results.
        activity.mSearchActionMode = null;
        WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).searchResultList.setVisibility(View.GONE);
        WarningCenterDisasterSubscribeAreaActivity.getBinding(activity).subscriptionContainer.setVisibility(View.VISIBLE);
        // startSearchMode adds a new observer each session, so removing them here keeps observers
        // from piling up across sessions.
        WarningCenterDisasterSubscribeAreaActivity.getViewModel(activity).getSearchResultAreas().removeObservers(activity);
        WarningCenterDisasterSubscribeAreaActivity.getViewModel(activity).clearSearch();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

}
