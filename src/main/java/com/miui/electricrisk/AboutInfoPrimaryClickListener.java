/*
 * Preference click listener that hands the clicked preference to the held fragment's
 * onRevokeClicked and returns that method's result as the handled flag.
 */
package com.miui.electricrisk;

import androidx.preference.Preference;

public final class AboutInfoPrimaryClickListener implements Preference.OnPreferenceClickListener {
    public final ElectricProtectPhoneFragment.AboutInfoFragment fragment;

    public AboutInfoPrimaryClickListener(ElectricProtectPhoneFragment.AboutInfoFragment aboutInfoFragment) {
        this.fragment = aboutInfoFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onRevokeClicked(preference);
    }
}
