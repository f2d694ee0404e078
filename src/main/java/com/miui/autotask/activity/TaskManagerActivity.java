/*
 * Hosts a two-tab task screen in a miuix action bar: a task-center tab at index 0, a
 * personal-tasks tab at index 1, and a settings icon at the end of the bar. onCreate sets
 * navigation-bar state before super.onCreate, then finishes early when the device version level is
 * below 10 or there is no action bar. The starting tab comes from intent extras. onResume
 * re-applies navigation-bar flags only when the forced gesture-bar setting has changed. Selected
 * activity results are routed to the second tab's fragment.
 */
package com.miui.autotask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import analytics.carsickness.AnalyticsTracker;

import com.miui.autotask.common.AddressGeofenceManager;
import com.miui.autotask.fragment.MineTaskFragment;
import com.miui.autotask.fragment.TaskCenterFragment;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.FastClickHelper;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.LayoutUiModeHelper;
import com.miui.securitycenter.R;

public class TaskManagerActivity extends BaseActivity {
    private static String selectTabKey = "select_tab";
    private static String myTaskValue = "my_task";
    /**
     * Last seen value of ActivityUtils.isForceFsgNavBar; onResume compares against it so nav bar
     * flags are re-applied only on a change, not on every resume.
     */
    private boolean isEnabled = false;
    private FastClickHelper taskHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These steps run before super.onCreate, so the gesture line setting, nav bar flags and
        // the click helper already exist when the base class sets up the activity.
        setGestureLineEnableSupport(false);
        AddressGeofenceManager.PolarisSupport.initPolarisVersionSupport();
        isEnabled = ActivityUtils.isForceFsgNavBar(this);
        ActivityUtils.updateNavBarFlags(this);
        taskHelper = new FastClickHelper();
        super.onCreate(savedInstanceState);
        // Devices reporting a version level below 10 get no task screen: the activity closes at
        // once, before any tab is created.
        if (DeviceWindowUtils.getVersionLevel() < 10) {
            finish();
            return;
        }
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar == null) {
            finish();
            return;
        }
        actionBar.setTitle(getString(R.string.title_task_manager));
        actionBar.setFragmentViewPagerMode(this);
        actionBar.addFragmentTab("TaskCenterFragment",
                actionBar.newTab().setText(getString(R.string.title_task_center)), TaskCenterFragment.class, null, false);
        actionBar.addFragmentTab("MineTaskFragment",
                actionBar.newTab().setText(getString(R.string.btn_mine_task)), MineTaskFragment.class, null, false);
        ImageView settingsButton = new ImageView(this);
        settingsButton.setContentDescription(getString(R.string.content_settings));
        settingsButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        settingsButton.setImageResource(R.drawable.ic_task_settings_mesh);
        settingsButton.setOnClickListener(new TaskManagerClickListener(this));
        actionBar.setEndView(settingsButton);
        // A select_tab extra equal to my_task opens tab 1. Otherwise the int extra taskEnable
        // picks the tab and defaults to 0, so taskEnable=1 also opens tab 1.
        if (getIntent().getStringExtra(selectTabKey) != null && getIntent().getStringExtra(selectTabKey).equals(myTaskValue)) {
            actionBar.setSelectedNavigationItem(1);
        } else {
            actionBar.setSelectedNavigationItem(getIntent().getIntExtra("taskEnable", 0));
        }
        String openFrom = getIntent().getStringExtra("openFrom");
        // A missing or empty openFrom is recorded under a fixed placeholder, so the open-source
        // analytics event is sent on every successful create.
        if (TextUtils.isEmpty(openFrom)) {
            openFrom = "open_from_un_know_out_side";
        }
        AnalyticsTracker.trackOpenFrom(openFrom);
        AnalyticsTracker.trackEvent("dau_task_manager_activity");
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEnabled != ActivityUtils.isForceFsgNavBar(this)) {
            isEnabled = ActivityUtils.isForceFsgNavBar(this);
            ActivityUtils.updateNavBarFlags(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ActionBar actionBar = getAppCompatActionBar();
            if (actionBar == null) {
                return;
            }
            // Only RESULT_OK results with non-null data get here. Code 1015 first switches to tab
            // 1 and then falls through, so like 211 and 1016 it is forwarded to that tab's
            // fragment; other codes are ignored.
            switch (requestCode) {
                case 1015:
                    actionBar.setSelectedNavigationItem(1);
                    // falls through: the result is also forwarded to the second tab
                case 211:
                case 1016:
                    actionBar.getFragmentAt(1).onActivityResult(requestCode, resultCode, data);
                    break;
                default: break;
            }
        }
    }

    public static void handleSettingsClick(TaskManagerActivity activity, View view) {
        activity.onSettingsClick(view);
    }

    private void onSettingsClick(View v) {
        // A click that FastClickHelper flags as a double click is dropped, so a rapid second tap
        // does not open a second settings screen.
        if (taskHelper.isDoubleClick()) {
            return;
        }
        startActivity(new Intent(this, AutoTaskSettingActivity.class));
    }
}
