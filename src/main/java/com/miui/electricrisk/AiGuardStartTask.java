/*
 * Runnable that, when run, calls the fragment's static syncPrivacyState with the context given at
 * construction.
 */
package com.miui.electricrisk;

import android.content.Context;

public final class AiGuardStartTask implements Runnable {
   public final Context context;

   public AiGuardStartTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      ElectricProtectPhoneFragment.syncPrivacyState(this.context);
   }
}
