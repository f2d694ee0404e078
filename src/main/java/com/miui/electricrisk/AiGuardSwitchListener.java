/*
 * Routes a preference change to the fragment's onAiGuardSwitchChanged, along with the index fixed
 * at construction, so several switches can share one handler; returning false makes the preference
 * framework reject the new value.
 */
package com.miui.electricrisk;

import androidx.preference.Preference;

public final class AiGuardSwitchListener implements Preference.OnPreferenceChangeListener {
   public final ElectricProtectPhoneFragment fragment;
   public final int prefIndex;

   public AiGuardSwitchListener(ElectricProtectPhoneFragment fragment, int index) {
      this.fragment = fragment;
      this.prefIndex = index;
   }

   @Override
   public final boolean onPreferenceChange(Preference pref, Object newValue) {
      return this.fragment.onAiGuardSwitchChanged(this.prefIndex, pref, newValue);
   }
}
