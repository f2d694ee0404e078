/*
 * Adapts the top bar back callback to the FilterPageView given at construction, passing the
 * clicked view to its onBackClicked.
 */
package com.miui.soltezo.customview;

import android.view.View;

import com.miui.soltezo.windowmanager.GBTopbarLayout;

public final class TopbarBackListener implements GBTopbarLayout.OnBackListener {
    public final FilterPageView pageView;

    public TopbarBackListener(FilterPageView filterPageView) {
        this.pageView = filterPageView;
    }

    @Override // com.miui.soltezo.windowmanager.GBTopbarLayout.OnBackListener
    public final void onBackClick(View view) {
        this.pageView.onBackClicked(view);
    }
}
