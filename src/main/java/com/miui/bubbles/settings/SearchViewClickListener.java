/*
 * Forwards every click on the search view to the captured activity's handleSearchViewClicked,
 * passing along the clicked view.
 */
package com.miui.bubbles.settings;

import android.view.View;

public final class SearchViewClickListener implements View.OnClickListener {
    public final BubbleAppManageActivity activity;

    public SearchViewClickListener(BubbleAppManageActivity bubbleAppManageActivity) {
        this.activity = bubbleAppManageActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleSearchViewClicked(view);
    }
}
