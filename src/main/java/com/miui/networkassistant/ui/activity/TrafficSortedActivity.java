/*
 * Hosts TrafficSortedFragment, passing along the launching intent's sim_slot_num_tag extra as a
 * fragment argument, and records an analytics activation once the UI thread goes idle after
 * creation. onCreate posts a TrafficSortedIdleHandler, whose queueIdle calls trackActiveOnIdle,
 * which in turn calls trackActive; the lifecycle hooks otherwise just delegate to
 * ActivityLifecycleDispatcher.
 */
package com.miui.networkassistant.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseFragmentActivity;
import com.miui.networkassistant.ui.fragment.TrafficSortedFragment;
import com.miui.networkassistant.utils.AnalyticsHelper;

import miuix.autodensity.AutoDensityHelper;

public class TrafficSortedActivity extends BaseFragmentActivity {
    // Called from the idle handler posted in onCreate
    public static boolean trackActiveOnIdle(TrafficSortedActivity activity) {
        return activity.trackActive();
    }

    private boolean trackActive() {
        AnalyticsHelper.trackActiveNetworkAssistant(getApplicationContext());
        // Returning false tells the message queue to remove the idle handler, so the analytics
        // event fires once per onCreate rather than on every idle pass.
        return false;
    }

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
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The idle handler is posted only after super.onCreate, and its queueIdle runs trackActive
        // when the UI thread's queue has no pending work.
        postOnIdleUiThread(new TrafficSortedIdleHandler(this));
    }

    @Override
    public Fragment onCreateFragment() {
        TrafficSortedFragment trafficSortedFragment = new TrafficSortedFragment();
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // The slot number is copied only when the intent carries that extra; the 0 default matters
        // only if the extra exists but is not an int.
        if (intent != null && intent.hasExtra("sim_slot_num_tag")) {
            bundle.putInt("sim_slot_num_tag", intent.getIntExtra("sim_slot_num_tag", 0));
        }
        // Arguments are set even when empty, so the fragment always receives a non-null bundle.
        trafficSortedFragment.setArguments(bundle);
        return trafficSortedFragment;
    }
}
