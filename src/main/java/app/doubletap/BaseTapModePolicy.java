/*
 * Keeps a tap mode's on/off flag in SharedPreferences under the runtime subclass's simple name.
 * enable, disable and applyTouchMode each write that key through apply(), which commits
 * asynchronously. reset reads the key back, treats an absent key as off, and routes the value
 * through enable or disable so that subclass overrides of those methods run again.
 */
package app.doubletap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of a touch tap mode: keeps whether the mode is on in the given preferences, under the
 * mode's name; reset applies the stored state again.
 */
public abstract class BaseTapModePolicy implements TapModePolicy {
   protected final Context context;
   protected final SharedPreferences prefs;

   public BaseTapModePolicy(Context ctx, SharedPreferences sp) {
      this.context = ctx;
      this.prefs = sp;
   }

   @Override
   public String name() {
      // Because the key is the runtime class's simple name, subclasses with the same simple name
      // share one stored flag.
      return getClass().getSimpleName();
   }

   @Override
   public boolean isSupported() {
      return true;
   }

   @Override
   public void enable() {
      prefs.edit().putBoolean(name(), true).apply();
   }

   @Override
   public void disable() {
      // disable goes through applyTouchMode, so an override of applyTouchMode also sees disable
      // calls, while enable writes the key directly.
      applyTouchMode(false);
   }

   @Override
   public void reset() {
      if (prefs.getBoolean(name(), false)) {
         enable();
      } else {
         disable();
      }
   }

   @Override
   public void applyTouchMode(boolean enabled) {
      prefs.edit().putBoolean(name(), enabled).apply();
   }
}
