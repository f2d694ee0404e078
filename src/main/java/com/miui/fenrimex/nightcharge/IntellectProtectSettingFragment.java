/*
 * Builds the intellect protect settings: a night-charge protection checkbox, plus a
 * smart-discharge checkbox with a level drop-down, each shown only when the device supports it.
 * Every change is written straight to FenriMexConfig, and discharge changes also go to
 * ChargeProtectHelper, either to cancel or to update. If neither feature is supported, the hosting
 * activity is finished.
 */
package com.miui.fenrimex.nightcharge;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.ui.MiuiXPreferenceFragment;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.securitycenter.R;

import java.text.NumberFormat;

import miuix.preference.DropDownPreference;

public class IntellectProtectSettingFragment extends MiuiXPreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private DropDownPreference dischargeDropDown;
    /**
     * Allowed discharge levels in percent. dischargeLevelLabels holds their formatted labels at
     * the same indexes, which onPreferenceChange relies on to turn a selection back into a level.
     */
    private int[] dischargeLevels = {90, 80, 70, 60};
    private String[] dischargeLevelLabels = new String[dischargeLevels.length];

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        super.onCreatePreferences(savedInstanceState, s);
        setPreferencesFromResource(R.xml.battery_intellect_protect_setting, s);
        CheckBoxPreference nightChargeProtection =
                (CheckBoxPreference) findPreference("key_pc_night_charge_protection");
        CheckBoxPreference dischargeProtection =
                (CheckBoxPreference) findPreference("key_pc_smart_discharge_protection");
        dischargeDropDown = (DropDownPreference) findPreference("key_pc_smart_discharge_drop_down");
        boolean hasAnySmartFeature = false;
        if (ChargeProtectFeature.isNightChargeSupported()) {
            nightChargeProtection.setChecked(FenriMexConfig.isNightChargeProtectEnabled());
            nightChargeProtection.setOnPreferenceChangeListener(this);
            hasAnySmartFeature = true;
        } else {
            getPreferenceScreen().removePreference(nightChargeProtection);
        }
        if (ChargeProtectHelper.isSmartDischargeSupported()) {
            dischargeProtection.setChecked(FenriMexConfig.isSmartDischargeProtectEnabled());
            dischargeProtection.setOnPreferenceChangeListener(this);
            for (int i = 0; i < dischargeLevels.length; i++) {
                // Example: 90 becomes 0.9 and formats as "90%" in an English locale.
                dischargeLevelLabels[i] = NumberFormat.getPercentInstance().format(((float)
                        dischargeLevels[i]) / 100f);
            }
            dischargeDropDown.C(dischargeLevelLabels);
            dischargeDropDown.F(dischargeLevelLabels);
            int pickedLevel = FenriMexConfig.getSmartDischargeLevel();
            // Formatted the same way as the entries, so a stored level such as 80 yields the same
            // "80%" string as its entry.
            String label = NumberFormat.getPercentInstance().format(((float) pickedLevel) / 100f);
            dischargeDropDown.I(label);
            dischargeDropDown.setOnPreferenceChangeListener(this);
            hasAnySmartFeature = true;
        } else {
            getPreferenceScreen().removePreference(dischargeProtection);
            getPreferenceScreen().removePreference(dischargeDropDown);
        }
        if (!hasAnySmartFeature) {
            // Reached only when neither feature is supported, so the screen closes instead of
            // showing neither control.
            getActivity().finish();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("key_pc_night_charge_protection".equals(key)) {
            FenriMexConfig.setNightChargeProtectEnabled((Boolean) newValue);
        } else if ("key_pc_smart_discharge_protection".equals(key)) {
            boolean enable = (Boolean) newValue;
            // Disabling cancels any running smart discharge before the flag is stored; enabling
            // only stores the flag.
            if (!enable) {
                ChargeProtectHelper.cancelSmartDischarge();
            }
            FenriMexConfig.setSmartDischargeProtectEnabled(enable);
        } else if ("key_pc_smart_discharge_drop_down".equals(key)) {
            String selected = (String) newValue;
            dischargeDropDown.I(selected);
            // selectIndex is used to index dischargeLevels, so it must stay within 0 to 3 and in
            // the same order as dischargeLevelLabels; ChargeProtectHelper is then told to apply
            // the new level.
            int selectIndex = dischargeDropDown.x();
            FenriMexConfig.setSmartDischargeLevel(dischargeLevels[selectIndex]);
            ChargeProtectHelper.updateSmartDischarge(getContext());
        }
        // Returning true accepts every change, so each control keeps the value that was picked.
        return true;
    }
}
