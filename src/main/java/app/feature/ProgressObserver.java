/*
 * Lifecycle observer that hands each changed value, cast to Integer, to y0 on the activity it
 * holds; a non-Integer value throws ClassCastException.
 */
package app.feature;

import androidx.lifecycle.Observer;

import com.miui.superpower.SuperPowerProgressActivity;

public final class ProgressObserver implements Observer {
   public final SuperPowerProgressActivity activity;

   public ProgressObserver(SuperPowerProgressActivity superPowerProgressActivity) {
      this.activity = superPowerProgressActivity;
   }

   public final void onChanged(Object obj) {
      this.activity.y0((Integer)obj);
   }
}
