/*
 * Captures a fragment, a preference key, a preference and a follow-up Runnable when a dialog is
 * built, then hands them, with the clicked dialog and button index, to
 * SettingFragment.onPreferenceDialogClick.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.DialogInterface;

import androidx.preference.Preference;

public final class SettingDialogClickListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    public final String key;
    public final Preference preference;
    /**
     * Passed through as given; whether and when it runs is decided by onPreferenceDialogClick.
     */
    public final Runnable callback;

    public SettingDialogClickListener(SettingFragment fragment, String key, Preference preference, Runnable runnable) {
        this.fragment = fragment;
        this.key = key;
        this.preference = preference;
        this.callback = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingFragment.onPreferenceDialogClick(this.fragment, this.key, this.preference, this.callback, dialogInterface, i);
    }
}
