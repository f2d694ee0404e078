/*
 * Runs the touch panel's double-tap mode alongside the inherited tap-mode policy. enable and
 * applyTouchMode first run the base class behaviour, then go through the one shared static Helper.
 * The Helper calls the touch feature only on devices reported as independent-rear, and logs the
 * outcome. reapplyMode switches the mode off, but only when that device check and the battery
 * setting both hold.
 */
package app.doubletap;

import battery.health.BatteryUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.AppContextHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import miui.util.ITouchFeature;

public final class DoubleTapPolicy extends BaseTapModePolicy {
   /**
    * One instance shared by every policy object and by reapplyMode; Helper keeps no fields, so
    * sharing it carries no state between callers.
    */
   public static final DoubleTapPolicy.Helper helper = new DoubleTapPolicy.Helper((DefaultConstructorMarker)null);

   public DoubleTapPolicy(Context ctx, SharedPreferences sp) {
      super(ctx, sp);
   }

   public static final void reapplyMode() {
      helper.disableDoubleTap();
   }

   @Override
   public void applyTouchMode(boolean enabled) {
      super.applyTouchMode(enabled);
      // Runs after the base call and always passes false, whatever value enabled has.
      Helper.applyMode(helper, false);
   }

   @Override
   public void enable() {
      super.enable();
      // Runs after the base enable, so the panel mode is set only once the inherited steps have
      // finished.
      Helper.applyMode(helper, true);
   }

   public static final class Helper {
      private Helper() {
      }

      // Overload taking Kotlin's default-constructor marker
      public Helper(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Logs the device flag before checking it, so the log shows why a call returned early.
       */
      private final void setTouchMode2(boolean enabled) {
         Boolean independentRear = DeviceUtils.getCachedIndependentRear();
         StringBuilder builder = new StringBuilder();
         builder.append("isIndependentRearDevice: ");
         builder.append(independentRear);
         Log.d("DoubleTapPolicy", builder.toString());
         // Non-independent-rear devices return here without touching the panel and without a
         // result log line.
         if (!DeviceUtils.getCachedIndependentRear()) {
            return;
         }

         // Stays false if setTouchMode throws, so the result log below reports false for a failed
         // call.
         boolean result = false;
         try {
            // Switch the touch panel's double-tap mode on or off
            result = ITouchFeature.getInstance().setTouchMode(1, 14, enabled ? 1 : 0);
         } catch (Exception e) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("enterMode set doubleTapModeValue error: ");
            errorBuilder.append(e);
            Log.e("DoubleTapPolicy", errorBuilder.toString());
         }

         StringBuilder resultBuilder = new StringBuilder();
         resultBuilder.append("set touch double tap mode ");
         resultBuilder.append(enabled);
         resultBuilder.append(" result: ");
         resultBuilder.append(result);
         Log.i("DoubleTapPolicy", resultBuilder.toString());
      }

      public static final void applyMode(DoubleTapPolicy.Helper target, boolean enabled) {
         target.setTouchMode2(enabled);
      }

      public final void disableDoubleTap() {
         // Checks the device flag here as well as inside setTouchMode2, so the battery setting is
         // read only on independent-rear devices.
         if (DeviceUtils.getCachedIndependentRear() && BatteryUtils.isEnabled(AppContextHolder.getContext())) {
            this.setTouchMode2(false);
         }

      }
   }
}
