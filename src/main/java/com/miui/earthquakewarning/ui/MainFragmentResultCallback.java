package com.miui.earthquakewarning.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MainFragmentResultCallback implements ActivityResultCallback {
    public final EarthquakeWarningMainFragment fragment;

    public MainFragmentResultCallback(EarthquakeWarningMainFragment earthquakeWarningMainFragment) {
        this.fragment = earthquakeWarningMainFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Assumes the launcher was registered with a contract that yields an ActivityResult.
        this.fragment.onInfoLauncherResult((ActivityResult) obj);
    }
}
