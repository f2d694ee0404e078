/*
 * Forwards each preference click to AboutInfoFragment.openPermissionEditor and returns that
 * method's boolean to the framework as the handled flag.
 */
package com.miui.electricrisk;

import androidx.preference.Preference;

public final class PermissionsClickListener implements Preference.OnPreferenceClickListener {
   public final ElectricProtectPhoneFragment.AboutInfoFragment fragment;

   public PermissionsClickListener(ElectricProtectPhoneFragment.AboutInfoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference pref) {
      return this.fragment.openPermissionEditor(pref);
   }
}
