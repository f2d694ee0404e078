/*
 * No-argument function that, when invoked, passes the stored check and death recipient to
 * VirusSecurityCheck.unlinkRecipient and returns its result unchanged.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function0;
import android.os.IBinder;

public final class GuardScanCallable implements Function0 {
   public final VirusSecurityCheck check;
   public final IBinder.DeathRecipient recipient;

   public GuardScanCallable(VirusSecurityCheck check, IBinder.DeathRecipient recipient) {
      this.check = check;
      this.recipient = recipient;
   }

   @Override
   public final Object invoke() {
      return VirusSecurityCheck.unlinkRecipient(this.check, this.recipient);
   }
}
