/*
 * Runnable that calls AudioEffectHelper.applySpatialAudio with a context and an enabled flag, both
 * fixed when it is built.
 */
package app.audio2;

import android.content.Context;

public final class StartRecordRunnable implements Runnable {
   public final Context context;
   public final boolean enabled;

   public StartRecordRunnable(Context context, boolean enabled) {
      this.context = context;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      AudioEffectHelper.applySpatialAudio(this.context, this.enabled);
   }
}
