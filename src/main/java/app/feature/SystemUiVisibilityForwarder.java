/*
 * Forwards each system UI visibility change, with the stored view and the new flags, to the static
 * SuperPowerProgressActivity.z0.
 */
package app.feature;

import android.view.View;

import com.miui.superpower.SuperPowerProgressActivity;

public final class SystemUiVisibilityForwarder implements View.OnSystemUiVisibilityChangeListener {
   public final View view;

   public SystemUiVisibilityForwarder(View view) {
      this.view = view;
   }

   public final void onSystemUiVisibilityChange(int visibility) {
      SuperPowerProgressActivity.z0(view, visibility);
   }
}
