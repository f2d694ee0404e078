/*
 * Forwards a view click to NetworkOverLimitActivity.handleViewClick together with a string fixed
 * at construction, so the handler receives both that string and the clicked view.
 */
package com.miui.networkassistant.ui.activity;

import android.view.View;

public final class NetworkOverLimitViewClickListener implements View.OnClickListener {
    public final NetworkOverLimitActivity activity;
    public final String name;

    public NetworkOverLimitViewClickListener(NetworkOverLimitActivity networkOverLimitActivity, String str) {
        this.activity = networkOverLimitActivity;
        this.name = str;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleViewClick(this.name, view);
    }
}
