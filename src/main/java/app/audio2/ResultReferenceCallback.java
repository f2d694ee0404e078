/*
 * Support-check callback that passes each reported status, along with the held reference, to
 * AudioEffectHelper.captureInvertedStatus.
 */
package app.audio2;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultReferenceCallback implements BluetoothHeadsetManager.SupportCallback {
   public final AtomicReference resultRef;

   public ResultReferenceCallback(AtomicReference resultRef) {
      this.resultRef = resultRef;
   }

   @Override
   public final void callback(boolean param1) {
      AudioEffectHelper.captureInvertedStatus(resultRef, param1);
   }
}
