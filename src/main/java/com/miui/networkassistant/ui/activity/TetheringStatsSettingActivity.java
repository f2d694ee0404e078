/*
 * Hosts TetheringStatsSettingFragment inside the shared fragment-activity base: onCreateFragment
 * supplies the fragment, each lifecycle hook hands this activity to ActivityLifecycleDispatcher,
 * and the UI scaling base width comes from AutoDensityHelper's default.
 */
package com.miui.networkassistant.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseFragmentActivity;
import com.miui.networkassistant.ui.fragment.TetheringStatsSettingFragment;

import miuix.autodensity.AutoDensityHelper;

public class TetheringStatsSettingActivity extends BaseFragmentActivity {
    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        // Uses the library default for this context rather than a fixed dp value, so layout
        // scaling follows whatever AutoDensityHelper computes.
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    public Fragment onCreateFragment() {
        // A new fragment with no arguments is returned on each call.
        return new TetheringStatsSettingFragment();
    }
}
