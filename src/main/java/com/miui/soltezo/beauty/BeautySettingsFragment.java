/*
 * Beauty settings screen that binds six controls to BeautyUtils state: the master switch, auto
 * light, the light seek bar, face, privacy camera and portrait center. Categories for features the
 * device lacks are removed up front. Every change is applied through BeautyUtils, and through
 * BeautyService for the master switch, before refreshUI re-reads all values. The controls never
 * store their own value; BeautyUtils is the source the screen is redrawn from on each change and
 * on resume.
 */
package com.miui.soltezo.beauty;

import collection.CollectionUtils2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SeekBarPreference;

import app.beauty.BeautyTracker;
import app.beauty.BeautyUtils;

import com.miui.gamebooster.beauty.BeautyService;
import com.miui.soltezo.utils.DeviceUtils;
import com.miui.securitycenter.R;

import miuix.preference.PreferenceFragment;

public class BeautySettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private Activity activity;
    private CheckBoxPreference autoLightPreference;
    private CheckBoxPreference beautySwitchPreference;
    private CheckBoxPreference faceSwitchPreference;
    private PreferenceCategory faceCategory;
    private PreferenceCategory lightCategory;
    private SeekBarPreference lightSeekBarPreference;
    private PreferenceCategory pcCategory;
    private CheckBoxPreference pcSwitchPreference;
    private CheckBoxPreference privacySwitchPreference;
    private PreferenceCategory privacyCategory;

    /**
     * Pulls every value from BeautyUtils rather than from the preferences, so it needs all six
     * controls looked up by onCreatePreferences. The same auto-light flag feeds both the checkbox
     * and the enabled states.
     */
    private void refreshUI() {
        this.lightSeekBarPreference.setValue(BeautyUtils.getInstance().getLightValueForCurrent());
        this.beautySwitchPreference.setChecked(BeautyUtils.isBeautyFunctionOn());
        boolean isAutoChangeBrightness = BeautyUtils.isAutoChangeBrightness();
        this.autoLightPreference.setChecked(isAutoChangeBrightness);
        updateEnabledStates(BeautyUtils.isBeautyFunctionOn(), isAutoChangeBrightness);
        this.faceSwitchPreference.setChecked(BeautyUtils.isVcbEnabled());
        this.privacySwitchPreference.setChecked(BeautyUtils.isPrivacyCameraOpen(null));
        this.pcSwitchPreference.setChecked(BeautyUtils.isPortraitCenterOn());
    }

    /**
     * The master switch gates every other control, and the seek bar is also disabled while auto
     * light is on. For example, beautyOn true with autoLight true leaves only the seek bar
     * disabled.
     */
    private void updateEnabledStates(boolean beautyOn, boolean autoLight) {
        this.autoLightPreference.setEnabled(beautyOn);
        this.lightSeekBarPreference.setEnabled(beautyOn && !autoLight);
        this.faceSwitchPreference.setEnabled(beautyOn);
        this.privacySwitchPreference.setEnabled(beautyOn);
        this.pcSwitchPreference.setEnabled(beautyOn);
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle bundle, String str) {
        this.activity = getActivity();
        // Nothing is inflated or looked up when the activity is invalid.
        if (CollectionUtils2.isInvalidActivity(this.activity)) {
            return;
        }
        addPreferencesFromResource(R.xml.beauty_settings_preferences);
        this.beautySwitchPreference = (CheckBoxPreference) findPreference("preference_key_beauty_switch");
        this.lightCategory = (PreferenceCategory) findPreference("category_key_beauty_light");
        this.autoLightPreference = (CheckBoxPreference) findPreference("preference_key_beauty_auto_light");
        this.lightSeekBarPreference = (SeekBarPreference) findPreference("preference_key_beauty_light");
        this.faceCategory = (PreferenceCategory) findPreference("category_key_beauty_face");
        this.faceSwitchPreference = (CheckBoxPreference) findPreference("preference_key_beauty_face");
        this.privacyCategory = (PreferenceCategory) findPreference("category_key_beauty_privacy");
        this.privacySwitchPreference = (CheckBoxPreference) findPreference("preference_key_beauty_privacy");
        this.pcCategory = (PreferenceCategory) findPreference("category_key_beauty_pc");
        this.pcSwitchPreference = (CheckBoxPreference) findPreference("preference_key_beauty_pc");
        // Without a front light, the category and the seek bar show alternative title strings
        // instead of the light labels.
        this.lightCategory.setTitle(BeautyUtils.getInstance().isFrontLightAvailable() ? R.string.beauty_light_title : R.string.beauty_light_desc);
        this.lightSeekBarPreference.setMax(BeautyUtils.getLightValue());
        this.lightSeekBarPreference.setTitle(BeautyUtils.getInstance().isFrontLightAvailable() ? R.string.beauty_light_label_text : R.string.beauty_without_front_light_tips);
        this.beautySwitchPreference.setOnPreferenceChangeListener(this);
        this.autoLightPreference.setOnPreferenceChangeListener(this);
        this.lightSeekBarPreference.setOnPreferenceChangeListener(this);
        this.faceSwitchPreference.setOnPreferenceChangeListener(this);
        this.privacySwitchPreference.setOnPreferenceChangeListener(this);
        this.pcSwitchPreference.setOnPreferenceChangeListener(this);
        // Each removal below hides a feature the device lacks. The removed controls stay
        // referenced and are still updated by refreshUI while off-screen.
        if (!DeviceUtils.isTaoyao()) {
            this.lightCategory.removePreference(this.autoLightPreference);
        }
        if (!BeautyUtils.getInstance().isAlwaysSupported()) {
            getPreferenceScreen().removePreference(this.lightCategory);
        }
        if (!BeautyUtils.isVcbAvailable()) {
            getPreferenceScreen().removePreference(this.faceCategory);
        }
        if (!BeautyUtils.isPrivacyCameraAvailable()) {
            getPreferenceScreen().removePreference(this.privacyCategory);
        }
        // Only devices without face tracker support lose the portrait center category.
        if (BeautyUtils.isFacetrackerSupported()) {
            return;
        }
        getPreferenceScreen().removePreference(this.pcCategory);
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Both typed values are decoded up front: Booleans for the switches and Integers for the
        // seek bar. An unexpected type leaves false or 0.
        int intValue = 0;
        boolean booleanValue = obj instanceof Boolean ? ((Boolean) obj).booleanValue() : false;
        if (obj instanceof Integer) {
            intValue = ((Integer) obj).intValue();
        }
        Log.i("BeautySettingsFragment", "onPreferenceChange: newValue=" + obj);
        String key = preference.getKey();
        int action = -1;
        // Keys are first mapped to an action code. An unknown key keeps -1, matches no case below,
        // and only triggers refreshUI.
        switch (key) {
            case "preference_key_beauty_auto_light":
                action = 0;
                break;
            case "preference_key_beauty_face":
                action = 1;
                break;
            case "preference_key_beauty_switch":
                action = 2;
                break;
            case "preference_key_beauty_privacy":
                action = 3;
                break;
            case "preference_key_beauty_pc":
                action = 4;
                break;
            case "preference_key_beauty_light":
                action = 5;
                break;
        }
        switch (action) {
            case 0:
                BeautyUtils.setAutoChangeBrightness(booleanValue);
                break;
            case 1:
                BeautyUtils.setVcbEnable(booleanValue);
                break;
            // The master switch persists its state and starts or stops the page monitor service to
            // match it.
            case 2:
                BeautyUtils.getInstance().setBeautyFunctionEnabled(booleanValue);
                if (booleanValue) {
                    BeautyService.startPageMonitorService(this.activity);
                    break;
                } else {
                    BeautyService.stopPageMonitorService(this.activity);
                    break;
                }
            case 3:
                BeautyUtils.getInstance().setPrivacyCameraStatus(booleanValue, null);
                break;
            case 4:
                BeautyUtils.setPortraitCenterStatus(booleanValue);
                BeautyUtils.switchPortraitCenter(booleanValue);
                break;
            // The slider only changes brightness. The current front-light on state and the
            // soft-light color value are passed through unchanged alongside the new intValue.
            case 5:
                BeautyTracker.trackLightChange();
                BeautyUtils.getInstance().applyFrontLight(BeautyUtils.getInstance().isFrontLightOn(), intValue, BeautyUtils.getVcfColorValue());
                break;
        }
        // Returning false keeps the controls from storing the new value themselves. refreshUI then
        // redraws every control from BeautyUtils, so a setter that did not take effect shows the
        // old state.
        refreshUI();
        return false;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        // No click handling; returning false leaves the default click behavior in place.
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Re-reads every value so the screen reflects BeautyUtils state at each resume.
        refreshUI();
    }
}
