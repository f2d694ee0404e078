/*
 * Builds the electric-risk protection settings screen from an XML resource and shows each
 * protection entry only when its feature is supported. On UI version 13 and below, the MMS entry
 * starts hidden, and a background query on each resume reports support through StateListener,
 * which toggles its visibility. Each onResume rebinds every entry's summary provider from the
 * current enabled state, so the text shows on or off as of the last resume.
 */
package com.miui.electricrisk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import app.common.DeviceFeatureUtils;
import app.power.BackgroundExecutor;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ActivityUtils;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class ElectricRiskMainFragment extends PreferenceFragment {
    private TextPreference phoneProtection;
    private TextPreference mmsProtection;
    private TextPreference appProtection;
    private TextPreference webProtection;
    private TextPreference screenShareProtection;
    /**
     * Last support state reported for the MMS entry; starts false, so that entry is hidden until a
     * report says otherwise.
     */
    private boolean aiGuardOn = false;
    /**
     * Set only on UI version 13 and below; on newer versions it stays null and is never passed to
     * the query.
     */
    private StateListener stateListener;

    /**
     * Reads the context from the first preference; the third argument is not used. When disabled,
     * returns the off string colored blue over its whole length, and when enabled, the plain on
     * string.
     */
    private static CharSequence buildSummary(TextPreference textPreference, boolean isAnyEnabled, TextPreference preference) {
        Context context = ((Preference)textPreference).getContext();
        if (!isAnyEnabled) {
            String status = context.getString(R.string.electric_risk_item_summary_off);
            SpannableString spannableString = new SpannableString(status);
            int color = context.getColor(R.color.primary_text_color_blue1);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return context.getString(R.string.electric_risk_item_summary_on);
    }

    private void bindSummary(final TextPreference preference, final boolean isAnyEnabled) {
        // The flag is captured now, so the provider keeps giving the same text until onResume
        // binds a new one.
        preference.setTextProvider(target -> buildSummary(preference, isAnyEnabled, target));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences must be inflated before the findPreference lookups below, or they return
        // null.
        setPreferencesFromResource(R.xml.electric_risk_main, rootKey);
        phoneProtection = findPreference("protect_phone");
        mmsProtection = findPreference("protect_mms");
        appProtection = findPreference("protect_app");
        webProtection = findPreference("protect_web");
        screenShareProtection = findPreference("protect_screen_share");
        // Opens the browser's settings page
        webProtection.setOnPreferenceClickListener(preference -> {
            try {
                Intent intent = new Intent("com.android.browser.OPEN_SETTINGS");
                intent.putExtra("current_page_type", 31);
                // If no activity can take the intent, a toast is shown instead; any exception is
                // swallowed, and the click is always reported as handled.
                if (!ActivityLauncher.startActivitySafely(getContext(), intent)) {
                    ActivityUtils.showToast(getContext(), R.string.no_activity_for_action);
                }
            } catch (Exception e) {
            }
            return true;
        });
        // On UI version 13 and below the MMS entry follows the reported support state
        if (DeviceFeatureUtils.getMiuiUiVersionCode() <= 13) {
            mmsProtection.setVisible(aiGuardOn);
            stateListener = new StateListener() {
                @Override // com.miui.electricrisk.ElectricRiskMainFragment.StateListener
                public void onStateChanged(boolean isScreenManager) {
                    // The visibility changes only when the reported value differs, so repeated
                    // identical reports do nothing.
                    if (aiGuardOn != isScreenManager) {
                        aiGuardOn = isScreenManager;
                        mmsProtection.setVisible(isScreenManager);
                    }
                }
            };
        }
        // Each entry's visibility comes from its own support check, taken once when the
        // preferences are created.
        phoneProtection.setVisible(ElectricProtectSettings.isSupportProtectMms());
        appProtection.setVisible(ElectricProtectSettings.isSupportProtect());
        webProtection.setVisible(ElectricProtectSettings.getIfProtectWebIsSupport(requireContext()));
        screenShareProtection.setVisible(ElectricProtectSettings.isSupportProtectScreen());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The support query runs on the background executor on every resume, and its result
        // arrives through stateListener.
        if (DeviceFeatureUtils.getMiuiUiVersionCode() <= 13) {
            BackgroundExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ElectricProtectSettings.queryIfProtectMmsSupport(getContext(), stateListener);
                }
            });
        }
        // The phone entry counts as enabled if either cloud antispam or the AI guard is on.
        boolean isAnyEnabled = ElectricProtectSettings.isCloudAntispamOn(requireContext()) || AiGuardUtils.isAiGuardEnabled(getContext());
        bindSummary(phoneProtection, isAnyEnabled);
        bindSummary(mmsProtection, ElectricProtectSettings.getIfProtectMmsButtonEnable());
        bindSummary(appProtection, ElectricProtectSettings.getIfProtectEnable());
        bindSummary(webProtection, ElectricProtectSettings.getIfProtectWebIsEnable());
        bindSummary(screenShareProtection, ElectricProtectSettings.getIfProtectScreenIsEnable());
    }

    /**
     * Callback that receives the MMS support state reported by the query started in onResume.
     */
    public interface StateListener {
        void onStateChanged(boolean enabled);
    }
}
