/*
 * Click listener that forwards each click, with its view, to onProtectClick on the captured poster
 * activity.
 */
package com.miui.electricrisk;

import android.view.View;

public final class ProtectClickListener implements View.OnClickListener {
    public final AiGuardPosterActivity activity;

    public ProtectClickListener(AiGuardPosterActivity aiGuardPosterActivity) {
        this.activity = aiGuardPosterActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onProtectClick(view);
    }
}
