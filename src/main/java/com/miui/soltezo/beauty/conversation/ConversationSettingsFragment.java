/*
 * Shows a settings screen with a conversation on/off switch and a voice-print entry row.
 * onCreatePreferences inflates the XML, looks up both rows and registers the fragment as their
 * listener. A switch change is stored through ConversationManager, not by the preference itself.
 * Turning the switch off ends any running conversation, and the page monitor service is started or
 * stopped to match. refreshUI, run after each change and on every resume, re-reads the stored
 * state and shows the voice-print row only while the switch is on and voice print is supported.
 */
package com.miui.soltezo.beauty.conversation;

import collection.CollectionUtils2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.gamebooster.beauty.BeautyService;

import conversation.ConversationManager;
import conversation.DenoiseSupport;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class ConversationSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "ConversationSettingsFragment";
    private Activity activity;
    private CheckBoxPreference switchPreference;
    private TextPreference voicePrintPreference;

    /**
     * Takes the checkbox state from ConversationManager rather than from the preference's own
     * stored value. Visibility then follows the value just set.
     */
    private void refreshUI() {
        this.switchPreference.setChecked(ConversationManager.isConversationEnabled());
        this.voicePrintPreference.setVisible(this.switchPreference.isChecked() && DenoiseSupport.isVoicePrintSupported());
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.activity = getActivity();
        // When the hosting activity is judged invalid, nothing is inflated and neither row is
        // bound.
        if (CollectionUtils2.isActivityInvalid(this.activity)) {
            return;
        }
        addPreferencesFromResource(R.xml.conversation_settings_preference);
        this.switchPreference = (CheckBoxPreference) findPreference("preference_key_conversation_switch");
        this.switchPreference.setOnPreferenceChangeListener(this);
        this.voicePrintPreference = (TextPreference) findPreference("preference_key_cb_voice_print");
        this.voicePrintPreference.setOnPreferenceClickListener(this);
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A newValue that is not a Boolean is treated as off.
        boolean newSwitchValue = false;
        if (newValue instanceof Boolean) {
            newSwitchValue = ((Boolean) newValue).booleanValue();
        }
        Log.i(TAG, "onPreferenceChange: newValue=" + newValue);
        String key = preference.getKey();
        if (key.equals("preference_key_conversation_switch")) {
            ConversationManager.setConversationFuncSwitch(newSwitchValue);
            if (!newSwitchValue) {
                // Turning the feature off also exits any conversation in progress for this
                // activity.
                ConversationManager.getInstance().doExitConversation(this.activity, false);
            }
            if (newSwitchValue) {
                BeautyService.startPageMonitorService(this.activity);
            } else {
                BeautyService.stopPageMonitorService(this.activity);
            }
            this.voicePrintPreference.setVisible(newSwitchValue && DenoiseSupport.isVoicePrintSupported());
        }
        refreshUI();
        // Returning false stops the preference from saving newValue itself, so the checkbox shows
        // only what refreshUI read back from ConversationManager.
        return false;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("preference_key_cb_voice_print")) {
            // Opens the voice-print management screen. The click is still reported as unhandled by
            // returning false.
            DenoiseSupport.startVoicePrintManageActivity(getContext());
        }
        return false;
    }

    @Override // miuix.preference.PreferenceFragment, androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Re-reads stored state each time the screen comes back, for example after returning from
        // the voice-print screen.
        refreshUI();
    }
}
