package com.miui.autotask.activity;

import android.widget.CompoundButton;

/**
 * Checked-change listener that passes the bound activity, the button and its new checked state to
 * SuggestAlertDialogActivity.onShortcutToggled.
 */
public final class SuggestAlertCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SuggestAlertDialogActivity activity;

    public SuggestAlertCheckedListener(SuggestAlertDialogActivity suggestAlertDialogActivity) {
        this.activity = suggestAlertDialogActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.onShortcutToggled(compoundButton, z);
    }
}
