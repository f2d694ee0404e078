/*
 * Forwards a toggle of one app row's switch to
 * BubbleAppManageActivity.BubbleAdapter.onCheckChanged, passing the BubbleApp captured at
 * construction along with the button and its new checked state.
 */
package com.miui.bubbles.settings;

import android.widget.CompoundButton;

public final class AppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BubbleApp bubbleApp;

    public AppCheckedChangeListener(BubbleApp bubbleApp) {
        this.bubbleApp = bubbleApp;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BubbleAppManageActivity.BubbleAdapter.onCheckChanged(this.bubbleApp, compoundButton, z);
    }
}
