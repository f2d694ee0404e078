/*
 * Dialog click listener that captures a fragment, a title and an activity when it is built. On
 * each click it passes them, with the dialog and the button index, to the fragment class's static
 * handleDialogArgsClick.
 */
package com.miui.earthquakewarning.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class InfoFragmentDialogArgsClickListener implements DialogInterface.OnClickListener {
    public final EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment infoFragment;
    public final String title;
    public final FragmentActivity activity;

    public InfoFragmentDialogArgsClickListener(
            EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment infoFragment,
            String title, FragmentActivity activity) {
        this.infoFragment = infoFragment;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which value is the button or item index that Android reports for the click, passed
        // on unchanged.
        EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment.handleDialogArgsClick(infoFragment, title, activity, dialog, which);
    }
}
