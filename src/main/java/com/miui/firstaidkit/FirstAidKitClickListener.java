/*
 * Routes clicks on any view it is attached to into the static FirstAidKitActivity.handleClick,
 * passing along the activity it was built with and the clicked view.
 */
package com.miui.firstaidkit;

import android.view.View;

public final class FirstAidKitClickListener implements View.OnClickListener {
    public final FirstAidKitActivity activity;
    public FirstAidKitClickListener(FirstAidKitActivity firstAidKitActivity) {
        this.activity = firstAidKitActivity;
    }

    @Override
    public final void onClick(View v) {
        FirstAidKitActivity.handleClick(this.activity, v);
    }
}
