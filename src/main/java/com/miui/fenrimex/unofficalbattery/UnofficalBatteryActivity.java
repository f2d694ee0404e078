package com.miui.fenrimex.unofficalbattery;

import analytics.carsickness.AnalyticsTracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.miui.common.base.BaseActivity;

import miuix.appcompat.app.ActionBar;

public class UnofficalBatteryActivity extends BaseActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        appCompatActionBar.setFragmentViewPagerMode(this, false);
        appCompatActionBar.addFragmentTab(UnofficalBatteryFragment.fragmentTag, appCompatActionBar.newTab().setText(2131891130), UnofficalBatteryFragment.class, null, false);
        String stringExtra = getIntent().getStringExtra("unoffoical_battery_enter_way");
        // Tracked only when the entry extra names the notification. A null or empty extra is
        // skipped by isEmpty.
        if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("unoffical_battery_notification")) {
            AnalyticsTracker.trackUnofficalBatteryNotificationEnter();
        }
    }
}
