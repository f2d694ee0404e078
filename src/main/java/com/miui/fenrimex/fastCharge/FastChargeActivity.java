/*
 * Shows the fast charge settings screen and records how the user reached it. The activity places a
 * preference fragment over its content area, builds an action bar with a custom back icon, and
 * logs an entry source taken from an intent extra or, failing that, from the referrer. The
 * fragment fills three controls from FenriMexConfig and writes each change back to it. The on/off
 * switch is also copied into a secure system setting when allowed, and turning the notification
 * switch off cancels the shown notification.
 */
package com.miui.fenrimex.fastCharge;

import battery.health.BatteryUtils;
import battery.health.IconUtils;

import fastcharge.ChargeUtils;
import fastcharge.ChoiceArrayAdapter;
import fastcharge.FastChargeNotifier;

import analytics.carsickness.AnalyticsTracker;

import com.miui.fenrimex.FenriMexConfig;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;
import com.miui.common.base.ui.MiuiXPreferenceFragment;

import java.util.Arrays;
import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.preference.DropDownPreference;
import com.miui.securitycenter.R;

public class FastChargeActivity extends BaseActivity {

    private FastChargeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fMgr = getSupportFragmentManager();
        FragmentTransaction ft = fMgr.beginTransaction();
        fragment = new FastChargeFragment();
        // replace rather than add removes any fragment already attached to the content area before
        // this one is added.
        ft.replace(android.R.id.content, fragment).commit();

        setupActionBar();

        // The extra is checked first. The referrer is consulted only when the extra is missing or
        // matches none of the three known values, and anything else is logged as other.
        String key = getIntent().getStringExtra("fast_charge_activity_enterway");
        // Both notification entries log a click event as well as the entry way.
        if ("fast_charge_enter_notification".equals(key)) {
            AnalyticsTracker.trackEnterNotificationClick();
            AnalyticsTracker.trackEnterWay(
                    "fast_charge_enter_notification"
            );
        } else if ("fast_charge_exit_notification".equals(key)) {
            AnalyticsTracker.trackExitNotificationClick();
            AnalyticsTracker.trackEnterWay(
                    "fast_charge_exit_notification"
            );
        } else if ("security_center".equals(key)) {
            AnalyticsTracker.trackEnterWay(
                    "security_center"
            );
        } else if ("com.android.settings".equals(ChargeUtils.getReferrer(this))) {
            AnalyticsTracker.trackEnterWay(
                    "settings"
            );
        } else {
            AnalyticsTracker.trackEnterWay(
                    "other"
            );
        }
    }

    private void setupActionBar() {
        // May be null when the theme provides no action bar, and then no custom back icon is
        // added.
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(getTitle());

            // Stands in for the up button, which is turned off above. The icon is tinted for the
            // current dark mode setting and finishes the activity when tapped.
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Drawable backDrawable = IconUtils.getTintedDrawable(this, R.drawable.fast_charge_icon_utils_tinted_drawable,
                    isDarkModeEnable());
            imageView.setImageDrawable(backDrawable);
            imageView.setContentDescription(getResources().getString(R.string.fast_charge_action_bar_content_description));
            actionBar.setStartView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public static class FastChargeFragment extends MiuiXPreferenceFragment {

        private CheckBoxPreference enabledPreference;    // 快充开关
        private CheckBoxPreference notificationPreference;    // 通知栏开关
        private DropDownPreference thresholdPreference;    // 电量选择

        private FastChargeActivity activity;
        private List levels;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the host is FastChargeActivity, so the cast fails with any other host.
            activity = (FastChargeActivity) getActivity();
            // Must run before initPreferences, because findPreference only finds these keys once
            // this XML has been loaded.
            addPreferencesFromResource(R.xml.fast_charge_preferences_from_resource);
            initPreferences();
        }

        private void initPreferences() {
            final String[] levelStrings =
                    activity.getResources().getStringArray(R.array.fast_charge_level_strings);
            // The list is backed by the level strings array and is used later to turn a chosen
            // value back into its index.
            levels = Arrays.asList(levelStrings);

            enabledPreference = (CheckBoxPreference) findPreference("fast_charge_enabled");
            notificationPreference = (CheckBoxPreference) findPreference("fast_charge_notification_enabled");
            thresholdPreference = (DropDownPreference) findPreference("power_threshold");

            // Each control starts from the value stored in FenriMexConfig, not from the
            // preference's own saved state.
            enabledPreference.setChecked(FenriMexConfig.isFastChargeEnabled());

            notificationPreference.setSummary(activity.getResources().getString(
                    R.string.fast_charge_notification_preference_summary));
            notificationPreference.setChecked(FenriMexConfig.isFastChargeNotificationEnabled());

            // A stored threshold of 30 gives 30 / 10 - 1 = 2 below, which matches the third level
            // string. Integer division drops any remainder, so 35 also gives 2.
            thresholdPreference.A(new ChoiceArrayAdapter(
                    activity, levelStrings));
            // 阈值按10%一档换算为下拉索引
            thresholdPreference.J(FenriMexConfig.getPowerThreshold() / 10 - 1);

            enabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The secure setting is updated only when BatteryUtils reports that it is not
                    // restricted, storing 1 for on and 0 for off.
                    Boolean open = (Boolean) newValue;
                    FenriMexConfig.setFastChargeEnabled(open);
                    if (!BatteryUtils.isSecureSettingsRestricted(activity)) {
                        Settings.Secure.putInt(activity.getContentResolver(),
                                "key_fast_charge_enabled", open.booleanValue() ? 1 : 0);
                    }

                    // The toast shows on every change, both on and off, whenever the config says
                    // it should.
                    if (FenriMexConfig.shouldShowFastChargeToast()) {
                        Toast.makeText(activity, R.string.fast_charge_toast_text, Toast.LENGTH_LONG).show();
                    }

                    return true;
                }
            });

            notificationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean open = (Boolean) newValue;
                    FenriMexConfig.setFastChargeNotificationEnabled(open);
                    // Turning the switch off removes a notification that is already shown, while
                    // turning it on posts nothing here.
                    if (!open) {
                        FastChargeNotifier.cancelNotification(activity);
                    }

                    return true;
                }
            });

            thresholdPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is the chosen level string, so its position in levels is the index
                    // that gets saved. indexOf gives -1 for a string that is not in the list.
                    int index = levels.indexOf(newValue);
                    FenriMexConfig.setPowerThresholdIndex(index);

                    return true;
                }
            });
        }

    }
}
