package com.miui.networkassistant.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.ui.BaseFragmentActivity;
import com.miui.networkassistant.ui.fragment.TetheringStatsSettingFragment;

import miuix.autodensity.k_2;

/**
 * Hosts TetheringStatsSettingFragment; every lifecycle hook only forwards to
 * ActivityLifecycleDispatcher, so shared lifecycle work belongs there.
 */
public class TetheringStatsSettingActivity extends BaseFragmentActivity {
    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.onActivityCreate(this, bundle);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.onActivityResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.onActivityPause(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.onActivityStop(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.onActivityDestroy(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.onActivityStart(this);
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return k_2.a(this);
    }

    @Override
    public Fragment onCreateFragment() {
        // A fresh fragment with no arguments is returned on each call.
        return new TetheringStatsSettingFragment();
    }
}
