/*
 * Hosts the widget settings fragment, logs an analytics event on creation and applies the tablet
 * cutout handling on each resume.
 */
package com.miui.apppredict.activity;

import android.os.Bundle;

import com.miui.analytics.AnalyticsUtil;
import com.miui.apppredict.fragment.WidgetSettingFragment;
import com.miui.apppredict.utils.AppFilterUtils;

import miuix.appcompat.app.AppCompatActivity;

public class WidgetSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AnalyticsUtil.trackEvent("plug_in_setting_activity");
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WidgetSettingFragment())
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFilterUtils.applyTabletCutout(this);
    }

    /**
     * Skips super, so no view or fragment state goes into the bundle; onCreate therefore adds one
     * fresh fragment each time without a restored copy beside it.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    }
}
