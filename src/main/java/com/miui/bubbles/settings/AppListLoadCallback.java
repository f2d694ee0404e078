/*
 * Receives the result of the app-list load and passes the loaded list, together with the activity
 * captured at construction, to the static BubbleAppManageActivity.onAppsLoaded.
 */
package com.miui.bubbles.settings;

import java.util.List;

public final class AppListLoadCallback implements BubbleAppManageActivity.DataLoadCallback {
    public final BubbleAppManageActivity activity;

    public AppListLoadCallback(BubbleAppManageActivity bubbleAppManageActivity) {
        this.activity = bubbleAppManageActivity;
    }

    @Override
    public final void onLoadSuccess(List list) {
        BubbleAppManageActivity.onAppsLoaded(this.activity, list);
    }
}
