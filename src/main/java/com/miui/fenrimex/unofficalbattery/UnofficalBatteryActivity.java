/*
 * Hosts UnofficalBatteryFragment as a single action-bar tab with view-pager mode off. It records
 * an analytics entry when the launching intent's "unoffoical_battery_enter_way" extra equals
 * "unoffical_battery_notification".
 */
package com.miui.fenrimex.unofficalbattery;

import analytics.carsickness.AnalyticsTracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.miui.common.base.BaseActivity;

import miuix.appcompat.app.ActionBar;
import com.miui.securitycenter.R;

public class UnofficalBatteryActivity extends BaseActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        appCompatActionBar.setFragmentViewPagerMode(this, false);
        appCompatActionBar.addFragmentTab(UnofficalBatteryFragment.fragmentTag, appCompatActionBar.newTab().setText(R.string.unoffical_battery_new_tab_text), UnofficalBatteryFragment.class, null, false);
        String stringExtra = getIntent().getStringExtra("unoffoical_battery_enter_way");
        // The isEmpty check covers a null extra before equals is called, so a missing extra just
        // skips tracking.
        if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals("unoffical_battery_notification")) {
            AnalyticsTracker.trackUnofficalBatteryNotificationEnter();
        }
    }
}
