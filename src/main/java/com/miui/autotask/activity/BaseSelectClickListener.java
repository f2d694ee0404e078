/*
 * Routes each click to the static BaseSelectActivity.dispatchBottomClick with the activity
 * captured in the constructor, so that activity's handler decides what the click does.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class BaseSelectClickListener implements View.OnClickListener {
    public final BaseSelectActivity activity;

    public BaseSelectClickListener(BaseSelectActivity baseSelectActivity) {
        this.activity = baseSelectActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseSelectActivity.dispatchBottomClick(this.activity, view);
    }
}
