/*
 * Adapts the fragment's onInfoLauncherResult to the ActivityResultCallback interface, so that a
 * launcher delivers the returned ActivityResult to that fragment unchanged.
 */
package com.miui.earthquakewarning.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MainFragmentResultCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * Set once in the constructor; every result is forwarded to this fragment.
     */
    public final EarthquakeWarningMainFragment fragment;

    public MainFragmentResultCallback(EarthquakeWarningMainFragment earthquakeWarningMainFragment) {
        this.fragment = earthquakeWarningMainFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult obj) {
        this.fragment.onInfoLauncherResult(obj);
    }
}
