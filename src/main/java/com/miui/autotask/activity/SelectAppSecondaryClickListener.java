package com.miui.autotask.activity;

import android.view.View;

/**
 * Click listener that forwards each click, with the bound activity and view, to
 * SelectAppActivity.openActionMode.
 */
public final class SelectAppSecondaryClickListener implements View.OnClickListener {
    public final SelectAppActivity activity;

    public SelectAppSecondaryClickListener(SelectAppActivity selectAppActivity) {
        this.activity = selectAppActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.openActionMode(view);
    }
}
