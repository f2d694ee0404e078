/*
 * Receives an activity result and passes it unchanged to the fragment's handleDeclareResult; apart
 * from the fragment reference given at construction it holds no state.
 */
package com.miui.electricrisk;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultCallback implements ActivityResultCallback<ActivityResult> {
   public final ElectricProtectPhoneFragment fragment;

   public PermissionResultCallback(ElectricProtectPhoneFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(ActivityResult result) {
      this.fragment.handleDeclareResult(result);
   }
}
