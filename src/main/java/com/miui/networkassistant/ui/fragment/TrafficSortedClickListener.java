/*
 * Routes clicks to TrafficSortedFragment.handleViewClick, passing the fragment given at
 * construction and the clicked view, so one static handler serves every view this listener is
 * attached to.
 */
package com.miui.networkassistant.ui.fragment;

import android.view.View;

public final class TrafficSortedClickListener implements View.OnClickListener {
    public final TrafficSortedFragment fragment;

    public TrafficSortedClickListener(TrafficSortedFragment trafficSortedFragment) {
        this.fragment = trafficSortedFragment;
    }

    @Override
    public final void onClick(View view) {
        TrafficSortedFragment.handleViewClick(this.fragment, view);
    }
}
