/*
 * Check-change listener that passes the holder and handler fixed at creation, the button and its
 * new checked state to VirusCard.VirusItemHandler.onCheckedChange.
 */
package com.miui.antivirus.activity;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final VirusCard holder;
    public final AppItemInfo actionHandler;

    public CheckedChangeListener(VirusCard holder, AppItemInfo actionHandler) {
        this.holder = holder;
        this.actionHandler = actionHandler;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        VirusCard.VirusItemHandler.onCheckedChange(holder, actionHandler, compoundButton, z);
    }
}
