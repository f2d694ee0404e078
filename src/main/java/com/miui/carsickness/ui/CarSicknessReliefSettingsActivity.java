/*
 * Hosts the car-sickness settings screen as a nested preference fragment. The fragment ties a
 * checkbox to the enabled flag in CarSicknessSettings and ties a drop-down to the remind mode,
 * which appears only when the device supports it. Changing the mode while the feature is enabled
 * sends the matching action to CarSicknessService. A content observer on a Settings.System key
 * keeps the checkbox in step with changes made elsewhere; it is registered in onCreatePreferences
 * and removed in onDestroy. The activity works out its entry source on each resume, and the
 * fragment reads it when it logs a switch event.
 */
package com.miui.carsickness.ui;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.TwoStatePreference;

import com.miui.carsickness.service.CarSicknessService;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.ui.MiuiXPreferenceFragment;
import com.miui.pridazo.services.AntiPridazoManager;

import java.lang.ref.WeakReference;

import analytics.carsickness.AnalyticsTracker;
import helper.CarSicknessSettings;

import miuix.preference.CheckBoxPreference;
import miuix.preference.DropDownPreference;
import com.miui.securitycenter.R;

public class CarSicknessReliefSettingsActivity extends BaseActivity {
    /**
     * Set by updateEnterWay on each activity resume and read by the fragment's recordSwitchEvent.
     * It stays null until the first resume.
     */
    protected String enterWay;

    public static class MotionSicknessReliefSettingsFragment extends MiuiXPreferenceFragment implements Preference.OnPreferenceChangeListener {
        private CheckBoxPreference enablePreference;

        private DropDownPreference remindTimePreference;

        /**
         * Decided once in onCreatePreferences. When false, the drop-down is removed and onResume
         * skips loading its options.
         */
        private boolean supported;

        /**
         * Holds 0 or 1, matching the drop-down entry values. It is loaded from settings only in
         * initRemindTimeOptions, so on unsupported devices it keeps its default of 0.
         */
        private int remindMode;

        private SicknessModeObserver observer;

        /**
         * The fragment is held through a WeakReference so the registered observer does not keep a
         * destroyed fragment in memory. onChange returns early once the fragment or its context is
         * gone.
         */
        private static class SicknessModeObserver extends ContentObserver {
            private WeakReference fragmentRef;

            public SicknessModeObserver(MotionSicknessReliefSettingsFragment fragment, Handler handler) {
                super(handler);
                fragmentRef = new WeakReference(fragment);
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                MotionSicknessReliefSettingsFragment fragment = (MotionSicknessReliefSettingsFragment) fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                Context context = (Context) fragment.getContext();
                if (context == null) {
                    return;
                }
                TwoStatePreference preference = (TwoStatePreference) MotionSicknessReliefSettingsFragment.getEnablePreference(fragment);
                // The enabled flag is read again from settings instead of relying on the callback,
                // so any change under the observed key brings the checkbox back in step.
                boolean enable = CarSicknessSettings.isEnabled(context);

                preference.setChecked(enable);
            }
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            addPreferencesFromResource(R.xml.car_sickness_relief_settings_preferences_from_resource);
            Context context = (Context) getContext();
            // Returning here leaves the listeners and the observer unset, so onDestroy's null
            // check skips unregistering.
            if (context == null) {
                return;
            }
            enablePreference = (CheckBoxPreference) findPreference("motion_sickness_enable");
            enablePreference.setOnPreferenceChangeListener(this);
            remindTimePreference = (DropDownPreference) findPreference("remind_time_setting");

            supported = CarSicknessSettings.isRemindTimeSupported(context);

            // On unsupported devices the drop-down is removed from its category and never receives
            // a change listener.
            if (!supported) {
                PreferenceCategory category = (PreferenceCategory) findPreference("enable_category");
                category.removePreference(remindTimePreference);
            } else {
                remindTimePreference.setOnPreferenceChangeListener(this);
            }

            // A Handler built without a looper uses the calling thread's looper, which is the main
            // thread during preference creation, so onChange runs there and can update the
            // checkbox.
            Handler handler = new Handler();
            observer = new SicknessModeObserver(this, handler);
            // notifyForDescendants is false, so only changes to this exact key are reported.
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("settings_car_sickness_mode"), false, observer);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Context context = (Context) getContext();
            if (context == null) {
                return;
            }
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the preference take the new value. Returning false rejects it,
            // so the widget keeps its old state.
            if (preference == this.enablePreference) {
                boolean enable = (Boolean) newValue;
                FragmentActivity activity = (FragmentActivity) getActivity();
                if (activity == null) {
                    return false;
                }
                CarSicknessSettings.setEnabled(activity, enable);
                recordSwitchEvent(enable);
                return true;
            } else if (preference == this.remindTimePreference) {
                // newValue comes from the entry values set in initRemindTimeOptions, so "1" parses
                // to mode 1.
                int mode = Integer.valueOf((String) newValue).intValue();
                this.remindMode = mode;
                this.remindTimePreference.setValue(String.valueOf(mode));
                Context activity = (Context) getActivity();
                if (activity == null) {
                    return false;
                }
                // The service is contacted only while the feature is enabled. Otherwise only the
                // stored mode changes, and it takes effect the next time the service is driven.
                boolean started = ((TwoStatePreference) this.enablePreference).isChecked();
                if (started) {
                    // mode 1: always remind, otherwise remind only while the vehicle moves
                    if (1 == this.remindMode) {
                        // In always mode the service starts the manager at once and drops its
                        // sensor listener.
                        Intent intent = new Intent(activity, CarSicknessService.class);
                        intent.setAction("miui.carsickness.remind_always");
                        activity.startService(intent);
                    } else {
                        Intent intent = new Intent(activity, CarSicknessService.class);
                        intent.setAction("miui.carsickness.remind_driving");
                        activity.startService(intent);
                        // Switching to driving mode closes the float service; it starts again when
                        // the sensor reports driving.
                        AntiPridazoManager.getInstance(activity.getApplicationContext()).stop();
                        // Logged here with the same reason label the service uses for an explicit
                        // close.
                        AnalyticsTracker.trackClose(System.currentTimeMillis(), "主动关闭");
                    }
                }
                // The mode is stored on both branches, after the service has been told.
                CarSicknessSettings.setRemindMode(activity, this.remindMode);
                return true;
            }
            return false;
        }

        private void recordSwitchEvent(boolean enable) {
            String source = ((CarSicknessReliefSettingsActivity) getActivity()).enterWay;
            // Mode 1 picks the first label and any other value picks the second. Because
            // remindMode defaults to 0 on unsupported devices, they always report the second
            // label.
            String mode = (1 == this.remindMode) ? "一直提示" : "车辆运动时提示";
            // Enabling and disabling are logged under two separate event names, with the value
            // "enable" or "close".
            String eventName = enable ? "1127.0.0.0.40735" : "1127.0.0.0.40736";
            String eventValue = enable ? "enable" : "close";
            AnalyticsTracker.trackEvent(eventName, source, mode, eventValue);
        }

        @Override
        public void onResume() {
            super.onResume();
            Context context = (Context) getContext();
            if (context == null) {
                return;
            }
            ((TwoStatePreference) this.enablePreference).setChecked(CarSicknessSettings.isEnabled(context));

            if (this.supported) {
                initRemindTimeOptions(context);
            }
        }

        private void initRemindTimeOptions(Context context) {
            String[] remindTimeOptionNames = getResources().getStringArray(R.array.car_sickness_relief_settings_remind_time_option_names);
            // remindMode is loaded here, so it follows the stored value each time the screen
            // resumes.
            this.remindMode = CarSicknessSettings.getRemindMode(context);
            this.remindTimePreference.setEntries(remindTimeOptionNames);
            // Entries are matched to values by index: the first option name labels mode 0 and the
            // second labels mode 1.
            this.remindTimePreference.setEntryValues(
                    new String[]{String.valueOf(0), String.valueOf(1)});
            this.remindTimePreference
                    .setValue(String.valueOf(this.remindMode));
        }

        private static CheckBoxPreference getEnablePreference(MotionSicknessReliefSettingsFragment fragment) {
            return fragment.enablePreference;
        }
    }

    private void updateEnterWay() {
        // A missing or unknown extra keeps the default label. The exact extras "quick_setings" and
        // "security" each map to their own label. Because this runs on every resume, each return
        // to the screen logs the entry source again.
        String enter = getIntent().getStringExtra("enter_way");
        this.enterWay = "其他";
        if (!TextUtils.isEmpty(enter)) {
            if ("quick_setings".equals(enter)) {
                this.enterWay = "控制中心";
            } else if ("security".equals(enter)) {
                this.enterWay = "手机管家";
            }
        }
        AnalyticsTracker.trackEnterWay(this.enterWay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only when none exists, so a recreated activity reuses the restored
        // fragment instead of stacking a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MotionSicknessReliefSettingsFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateEnterWay();
    }
}
