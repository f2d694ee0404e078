/*
 * Hosts the settings fragment in R.id.container and pads that container for the navigation bar.
 * The fragment's switch shows CarAccidentUtils' stored flag. Switching on before the privacy terms
 * are accepted rejects the change and shows a dialog, and only its OK stores the agreement and
 * turns detection on. Every accepted change goes through setDetection, which stores the flag,
 * moves the switch and starts or stops CarAccidentDetectService.
 */
package com.miui.warningcenter.caraccident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningEmergencyActivity;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;

/**
 * Car-accident detection settings, opened from the security centre: the detection switch (the
 * first switch-on asks for the privacy terms), the demo, and the emergency card.
 */
public class WarningCarAccidentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_car_accident_activity);
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, SettingsFragment.class, null, null).commit();
        }
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), new WarningCarAccidentInsetsListener(this));
    }

    /**
     * Keeps the view's other paddings and sets the bottom one to the navigation bar's height; a 48
     * px bar gives 48, so the last preference clears the bar. The insets are returned unconsumed.
     */
    static WindowInsetsCompat applyWindowInsets(WarningCarAccidentActivity activity, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // The padding is set, not added to, so repeated inset passes don't make it grow.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bars.bottom);
        return insets;
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private CheckBoxPreference mSwitch;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.warning_car_accident_preferences, rootKey);
            mSwitch = findPreference("car_accident_detection");
            // The checked state comes from CarAccidentUtils' flag.
            mSwitch.setChecked(CarAccidentUtils.isCarAccidentDetectionEnable());
            mSwitch.setOnPreferenceChangeListener(this);
            findPreference("car_accident_demo").setIntent(new Intent(getContext(), WarningCarAccidentDemoActivity.class));
            Preference emergency = findPreference("car_accident_emergency");
            emergency.setIntent(new Intent(getContext(), EarthquakeWarningEmergencyActivity.class));
            // The emergency entry is hidden when CarAccidentUtils reports no emergency-contact
            // support.
            emergency.setVisible(CarAccidentUtils.isSupportEmergencyContact(getContext()));
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The cast holds because a CheckBoxPreference passes its new checked state as a
            // Boolean.
            boolean on = (Boolean) newValue;
            if (on && !CarAccidentUtils.isCarAccidentDetectionAgreePrivacy()) {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.security_protection_utils_car_accident_title)
                        .setMessage(R.string.car_accident_privacy_message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            CarAccidentUtils.setCarAccidentDetectionAgreePrivacy(true);
                            setDetection(true);
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Returning false keeps the switch off while the dialog is shown. OK then turns it
                // on through setDetection, and Cancel leaves it off with nothing stored.
                return false;
            }
            // Turning off never needs the terms, so it always comes here.
            setDetection(on);
            return true;
        }

        private void setDetection(boolean on) {
            CarAccidentUtils.setCarAccidentDetectionEnable(on);
            // Needed on the dialog path, where the change was rejected and the switch has to be
            // moved in code.
            mSwitch.setChecked(on);
            if (on) {
                CarAccidentUtils.initCarAccidentDetectService(requireContext());
            } else {
                // Stopping the service ends detection, because its onDestroy unregisters the
                // sensor.
                requireContext().stopService(new Intent(requireContext(), com.miui.warningcenter.caraccident.service.CarAccidentDetectService.class));
            }
        }
    }
}
