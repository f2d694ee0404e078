/*
 * Hosts the widget black-list settings fragment, logs an analytics event on creation and applies
 * the tablet cutout handling on each resume.
 */
package com.miui.apppredict.activity;

import android.os.Bundle;

import com.miui.analytics.AnalyticsUtil;
import com.miui.apppredict.fragment.WidgetBlackListSettingFragment;
import com.miui.apppredict.utils.AppFilterUtils;

import miuix.appcompat.app.AppCompatActivity;

public class WidgetBlackListSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AnalyticsUtil.trackEvent("no_suggest_app_activity");
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation; otherwise two copies would stack in the content view.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new WidgetBlackListSettingFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFilterUtils.applyTabletCutout(this);
    }
}
