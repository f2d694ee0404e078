/*
 * Builds the app-prediction widget settings screen from an XML preference resource and wires up
 * three entries. A checkbox reads and writes the train_enable flag in the sp_apppredict shared
 * preferences, and two text entries open the blacklist activity or the privacy page.
 * onCreatePreferences must run first, because it sets the context and preferences fields that the
 * two listener methods use. The fragment registers itself as the listener for all three entries.
 */
package com.miui.apppredict.fragment;

import app.device.PrivacyAgreementHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.apppredict.activity.WidgetBlackListSettingActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class WidgetSettingFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private Context context;
    private SharedPreferences preferences;
    CheckBoxPreference widgetSwitch;
    TextPreference blackListPreference;
    TextPreference privacyPreference;

    public WidgetSettingFragment() {
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.context = this.getContext();
        // Mode 0 is MODE_PRIVATE.
        this.preferences = Application.I().getSharedPreferences("sp_apppredict", 0);
        this.setPreferencesFromResource(R.xml.widget_setting_preferences_from_resource, rootKey);
        this.widgetSwitch = (CheckBoxPreference)this.findPreference("widget_switch");
        if (this.widgetSwitch != null) {
            // A missing train_enable value counts as enabled, so the switch starts checked on
            // first use.
            this.widgetSwitch.setChecked(this.preferences.getBoolean("train_enable", true));
        }

        this.blackListPreference = (TextPreference)this.findPreference("widget_black_list");
        this.privacyPreference = (TextPreference)this.findPreference("widget_privacy");
        this.widgetSwitch.setOnPreferenceChangeListener(this);
        this.blackListPreference.setOnPreferenceClickListener(this);
        this.privacyPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ("widget_switch".equals(preference.getKey())) {
            boolean enable = (Boolean)newValue;
            // apply writes in the background; returning true below lets the checkbox keep the new
            // value.
            this.preferences.edit().putBoolean("train_enable", enable).apply();
        }

        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        Intent intent;
        if ("widget_black_list".equals(preference.getKey())) {
            intent = new Intent(this.context, WidgetBlackListSettingActivity.class);
            // Both targets are started for the current user through ReceiverUtils, not through
            // context.startActivity.
            ReceiverUtils.startActivityAsUser(this.context, intent, UserUtils.getCurrentUser());
        }else if ("widget_privacy".equals(preference.getKey())) {
            // The URL is fetched from PrivacyAgreementHelper on each click, and ACTION_VIEW hands
            // it to whichever app handles the link.
            Uri webPage = Uri.parse(PrivacyAgreementHelper.getPrivacyUrl());
            intent = new Intent("android.intent.action.VIEW", webPage);
            ReceiverUtils.startActivityAsUser(this.context, intent, UserUtils.getCurrentUser());
        }

        // Returning true marks the click as handled, even for keys that neither branch matches.
        return true;
    }

}
