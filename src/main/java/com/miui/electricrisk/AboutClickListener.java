/*
 * Adapts a preference click to the fragment: each click goes to showAboutInfo, whose boolean
 * result tells the preference framework whether the click was handled.
 */
package com.miui.electricrisk;

import androidx.preference.Preference;

public final class AboutClickListener implements Preference.OnPreferenceClickListener {
   public final ElectricProtectPhoneFragment fragment;

   public AboutClickListener(ElectricProtectPhoneFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference pref) {
      return this.fragment.showAboutInfo(pref);
   }
}
