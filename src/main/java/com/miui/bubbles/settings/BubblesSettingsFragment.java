/*
 * Builds the bubble settings screen from an XML preference resource and wires up its rows. The
 * notification checkbox is kept in step with BubblesSettings: refreshUI copies the stored state
 * into it, and onPreferenceChange writes a user toggle back and reports it through
 * BubbleMessageTrackUtil. Tapping the app-management row opens BubbleAppManageActivity within this
 * package, and the preview row is disabled so it only displays.
 */
package com.miui.bubbles.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.bubbles.R;
import com.miui.bubbles.utils.BubbleMessageTrackUtil;
import com.miui.common.utils.DisplayUtils;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class BubblesSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private CheckBoxPreference mBubbleNotificationSwitch;
    private TextPreference mBubbleAppManagement;

    /**
     * Runs at the end of onCreatePreferences, after the switch has been looked up, so the checkbox
     * shows the stored value instead of whatever the XML declares.
     */
    private void refreshUI() {
        mBubbleNotificationSwitch.setChecked(
                BubblesSettings.getInstance(getContext()).isBubbleNotificationSwitchOpen());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Resources res = getResources();
        addPreferencesFromResource(R.xml.prefernce_bubbles_settings);

        mBubbleNotificationSwitch = findPreference(
                res.getString(R.string.pref_key_bubble_settings_switch));
        // Each lookup is null-checked because findPreference returns null when the key is not in
        // the inflated resource.
        if (mBubbleNotificationSwitch != null) {
            mBubbleNotificationSwitch.setOnPreferenceChangeListener(this);
        }

        mBubbleAppManagement = findPreference(
                res.getString(R.string.pref_key_bubble_settings_manage_apps));
        if (mBubbleAppManagement != null) {
            mBubbleAppManagement.setOnPreferenceClickListener(this);
        }

        Preference preference = findPreference(
                res.getString(R.string.pref_key_g_bubble_settings_preview));
        if (preference != null) {
            // Disabled so the preview row cannot be clicked.
            preference.setEnabled(false);
        }

        refreshUI();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (TextUtils.equals(preference.getKey(),
                getString(R.string.pref_key_bubble_settings_switch))) {
            BubblesSettings.getInstance(getContext()).setBubbleNotificationSwitch((Boolean) newValue);
            BubbleMessageTrackUtil.trackBubbleSwitchChanged((Boolean) newValue);
            // Returning true lets the checkbox take the new state; for any other key false is
            // returned and the preference keeps its old value.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (TextUtils.equals(preference.getKey(),
                getString(R.string.pref_key_bubble_settings_manage_apps))) {
            FragmentActivity activity = getActivity();
            // If the host is not BubbleSettingsActivity, is finishing, or the fragment is
            // detached, the click is still reported as handled but nothing is launched.
            if (!(activity instanceof BubbleSettingsActivity)
                    || activity.isFinishing() || !isAdded()) {
                return true;
            }
            Intent intent = new Intent(activity, BubbleAppManageActivity.class);
            // Any failure of the reflective call is swallowed, so the activity is still started,
            // just without the extra flag.
            if (DisplayUtils.shouldAddMiuiFlags(getActivity())) {
                // addMiuiFlags is not public API, so it is called through reflection
                try {
                    reflect.ReflectionUtils.invokeMethod(intent, "addMiuiFlags",
                            new Class[]{int.class}, 0x00000004);
                } catch (Exception ignore) {
                }
            }
            // Restricts the intent to this app's own package.
            intent.setPackage(activity.getPackageName());
            startActivity(intent);
            return true;
        }
        return false;
    }
}
