/*
 * Sends each click to the revert result activity's onDoneClick with the clicked view. It holds
 * only the final activity reference set in the constructor.
 */
package com.miui.networkassistant.ui.revert;

import android.view.View;

public final class RevertResultDoneClickListener implements View.OnClickListener {
    public final RevertResultActivity activity;

    public RevertResultDoneClickListener(RevertResultActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onDoneClick(view);
    }
}
