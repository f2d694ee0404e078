/*
 * Adapts the fragment's onSwitchLauncherResult to the ActivityResultCallback interface, so that an
 * activity result launcher can hand it the returned ActivityResult as is.
 */
package com.miui.earthquakewarning.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Routes the switch launcher's result to the fragment.
 */
public final class MainFragmentLaunchCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * Fixed at construction, so each delivered result reaches this same fragment instance.
     */
    public final EarthquakeWarningMainFragment fragment;

    public MainFragmentLaunchCallback(EarthquakeWarningMainFragment earthquakeWarningMainFragment) {
        this.fragment = earthquakeWarningMainFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult obj) {
        this.fragment.onSwitchLauncherResult(obj);
    }
}
