/*
 * Receives an activity result and passes it unchanged to the fragment's
 * handleGuardPermissionResult; apart from the fragment reference given at construction it holds no
 * state.
 */
package com.miui.electricrisk;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DeclareResultCallback implements ActivityResultCallback<ActivityResult> {
   public final ElectricProtectPhoneFragment fragment;

   public DeclareResultCallback(ElectricProtectPhoneFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(ActivityResult result) {
      this.fragment.handleGuardPermissionResult(result);
   }
}
