/*
 * Shows the earthquake monitor screen by adding one of two fragments. The share fragment goes into
 * monitor_share_container when Utils reports the monitor as open; otherwise the open fragment goes
 * into monitor_open_container. Both tags are looked up first, so a recreated activity, whose
 * fragments the manager restores, does not get a second copy. The onActivity* hooks forward
 * lifecycle events to ActivityLifecycleDispatcher.
 */
package com.miui.earthquakewarning.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.utils.Utils;

import miuix.autodensity.AutoDensityHelper;
import com.miui.securitycenter.R;

public class EarthquakeWarningMonitorActivity extends BaseActivity {
    /**
     * These tags are used both when adding the fragments and in the restore check in onCreate, so
     * both places must keep the same values.
     */
    public static final String FRAGMENT_TAG_EEW_MONITOR_OPEN = "eew_monitor_open_fragment";
    public static final String FRAGMENT_TAG_EEW_MONITOR_SHARE = "eew_monitor_share_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.miui_earthquake_warning_monitor_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment openFragmentByTag = fragmentManager.findFragmentByTag(FRAGMENT_TAG_EEW_MONITOR_OPEN);
        Fragment shareFragmentByTag = fragmentManager.findFragmentByTag(FRAGMENT_TAG_EEW_MONITOR_SHARE);
        // If either fragment already exists, the restored one is kept as is, even if the monitor
        // state has changed since.
        if (openFragmentByTag != null || shareFragmentByTag != null) {
            return;
        }
        if (Utils.isEarthquakeMonitorOpen()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.monitor_share_container, new EarthquakeWarningMonitorShareFragment(), FRAGMENT_TAG_EEW_MONITOR_SHARE);
            // commitAllowingStateLoss lets the add go ahead even after state is saved, but this
            // transaction can then be lost when the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.monitor_open_container, new EarthquakeWarningMonitorOpenFragment(), FRAGMENT_TAG_EEW_MONITOR_OPEN);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    /**
     * Each of these hooks only forwards the event, along with this activity, to
     * ActivityLifecycleDispatcher.
     */
    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        ActivityLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }
}
