/*
 * Binder death callback: when the remote process dies, the stored producer scope is passed to
 * VirusSecurityCheck.reportDeadObject.
 */
package com.miui.antivirus.activity;

import kotlinx.coroutines.channels.ProducerScope;
import android.os.IBinder;

public final class ScanDeathRecipient implements IBinder.DeathRecipient {
   public final ProducerScope scope;

   public ScanDeathRecipient(ProducerScope scope) {
      this.scope = scope;
   }

   @Override
   public final void binderDied() {
      VirusSecurityCheck.reportDeadObject(this.scope);
   }
}
