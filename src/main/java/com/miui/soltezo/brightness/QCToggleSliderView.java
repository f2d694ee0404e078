/*
 * Hosts a brightness slider in a FrameLayout, keeps it in step with the system brightness and
 * writes the user's drags back to the display. After inflation the SeekBar (range 0 to 65535)
 * reports to seekBarListener, which switches temporaryMode and passes each progress to
 * updateBrightnessAsync. That method runs on BackgroundExecutor and picks one of three write paths
 * by device policy and Android level. A ContentObserver on screen_brightness reads the value back
 * through getCurrentBrightness and pushes it into the slider with setValue. An optional mirror
 * slider receives copies of the touch events this view dispatches, plus each setMax and setValue.
 */
package com.miui.soltezo.brightness;

import app.display.DisplayCompat;
import app.brightness.BrightnessNotifier;
import app.brightness.MathUtil;
import reflect.ReflectionUtils;
import app.power.BackgroundExecutor;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miui.common.utils.BrightnessUtils;
import com.miui.soltezo.utils.DeviceUtils;

import java.lang.reflect.Method;

import miui.cloud.os.ServiceManager;
import com.miui.securitycenter.R;

public class QCToggleSliderView extends FrameLayout implements BrightnessSlider {
   /**
    * Settings key watched by brightnessObserver; it is registered with notifyForDescendants true,
    * so changes under this URI also trigger onChange.
    */
   private final Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
   private Context context;
   /**
    * Last brightness read back, in slider units; the refactor path of getCurrentBrightness fills
    * it as a side effect of getCurrentProgress.
    */
   private int currentBrightness;
   /**
    * Display id passed to the Android 12+ and refactor-policy setters; it is filled in
    * onFinishInflate, so it keeps its default of 0 until then.
    */
   private int displayId;
   private DisplayManager displayManager;
   /**
    * Masked action of the latest event seen by dispatchTouchEvent; onStartTrackingTouch reads it
    * to drop tracking starts that arrive with ACTION_UP.
    */
   private int lastAction;
   private QCToggleSliderView.OnChangedListener onChangedListener;
   /**
    * Power manager constraint bounds used by the pre-Android-12 paths; each falls back to 0 when
    * the reflective lookup fails.
    */
   private float maxConstraint;
   /**
    * Display brightness bounds used by the Android 12+ paths, from getBrightnessInfo there or from
    * the power manager's integer settings on older releases.
    */
   private float maxScreenBrightness;
   private float minConstraint;
   private float minScreenBrightness;
   private SeekBar slider;
   private ImageView icon;
   /**
    * Optional second slider that receives copies of touches, max and progress from this one.
    */
   private QCToggleSliderView mirror;
   /**
    * Set when a tracking start is dropped so the matching stop is dropped too; each ACTION_DOWN
    * clears it.
    */
   private boolean ignoreTouch;
   /**
    * True between an accepted tracking start and stop; it makes progress changes write and makes
    * the background writer choose the temporary setters.
    */
   private boolean temporaryMode;
   /**
    * Bound to the main looper so observer callbacks, which touch the SeekBar, run on the UI
    * thread.
    */
   private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
   private final android.database.ContentObserver brightnessObserver = new android.database.ContentObserver(this.handler) {
      @Override
      public void onChange(boolean selfChange) {
         // Reads the brightness again and pushes it into this slider and its mirror.
         currentBrightness = getCurrentBrightness();
         setValue(currentBrightness);
      }
   };
   private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
         // 拖动时临时亮度
         if (!temporaryMode) return;
         updateBrightnessAsync(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
         // A start that arrives while the last dispatched action was ACTION_UP is treated as a
         // tap: ignoreTouch skips the matching stop as well, and temporaryMode stays false.
         if (lastAction == android.view.MotionEvent.ACTION_UP) {
            ignoreTouch = true;
            android.util.Log.w("QCToggleSliderView", "ignoring onStartTrackingTouch, maybe tap event");
            return;
         }
         // temporaryMode is set before the write so this write and the following progress changes
         // go to the temporary setters.
         temporaryMode = true;
         if (onChangedListener != null) onChangedListener.onTrackingStarted(bar.getProgress());
         updateBrightnessAsync(slider.getProgress());
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
         if (ignoreTouch) {
            ignoreTouch = false;
            android.util.Log.w("QCToggleSliderView", "ignoring onStopTrackingTouch, maybe tap event");
            return;
         }
         // Leaving temporary mode before the write makes updateBrightnessAsync commit the final
         // value rather than preview it.
         temporaryMode = false;
         if (onChangedListener != null) onChangedListener.onTrackingStopped(bar.getProgress());
         updateBrightnessAsync(slider.getProgress());
      }
   };
   /**
    * Hidden DisplayManager setters found by initDisplayManager; when a lookup fails the field
    * stays null and the matching wrapper returns without doing anything.
    */
   private Method setBrightnessMethod;
   private Method setTemporaryBrightnessMethod;

   public QCToggleSliderView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public QCToggleSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }


   /**
    * Maps progress to 0..1 by dividing by the current max, and a max of 0 gives 0 instead of a
    * division by zero; with max 65535, progress 32768 gives about 0.50.
    */
   private float progressToFraction(int progress) {
      if (slider.getMax() == 0) return 0f;
      return (float) progress / slider.getMax();
   }

   /**
    * Runs from the constructor, before inflation, so the SeekBar does not exist yet; context is
    * stored first because every lookup after it reads that field.
    */
   private void init(Context context) {
      this.context = context;
      initDisplayManager();
      this.minScreenBrightness = getMinimumScreenBrightnessSetting();
      this.maxScreenBrightness = getMaximumScreenBrightnessSetting();
      this.minConstraint = getBrightnessConstraint(0);
      this.maxConstraint = getBrightnessConstraint(1);
      registerBrightnessObserver();
   }


   /**
    * Looks up the hidden setters by reflection: on Android 12+ both take a display id and a float,
    * and before that only the temporary setter is looked up, taking one float. A failure is logged
    * and leaves the fields unset.
    */
   private void initDisplayManager() {
      this.displayManager = (DisplayManager) context.getSystemService(DisplayManager.class);
      try {
         Class<?> displayManagerClass = Class.forName("android.hardware.display.DisplayManager");
         if (DeviceUtils.isAndroid12OrLater()) {
            this.setTemporaryBrightnessMethod = displayManagerClass.getDeclaredMethod("setTemporaryBrightness", Integer.TYPE, Float.TYPE);
            this.setBrightnessMethod = displayManagerClass.getDeclaredMethod("setBrightness", Integer.TYPE, Float.TYPE);
         } else {
            this.setTemporaryBrightnessMethod = displayManagerClass.getDeclaredMethod("setTemporaryBrightness", Float.TYPE);
         }
      } catch (Exception e) {
         android.util.Log.e("QCToggleSliderView", "init error", e);
      }
   }


   /**
    * On Android 12+ reads the float brightnessMaximum from the display's brightness info; earlier
    * it calls the hidden PowerManager getMaximumScreenBrightnessSetting and widens the int. A null
    * context or any failure gives 0.
    */
   private float getMaximumScreenBrightnessSetting() {
      Context localContext = this.context;
      if (localContext == null) {
         return 0.0f;
      }
      if (DeviceUtils.isAndroid12OrLater()) {
         try {
            Object brightnessInfo = ReflectionUtils.getMethod(DisplayCompat.getDisplay(this.context), "getBrightnessInfo", new Class[0]);
            Object field = ReflectionUtils.getFieldValue(brightnessInfo, "brightnessMaximum", Float.TYPE);
            return ((Float) field).floatValue();
         } catch (Exception e) {
            android.util.Log.e("QCToggleSliderView", "getCurrentBrightness: ", e);
            return 0.0f;
         }
      }
      PowerManager powerManager = (PowerManager) localContext.getSystemService(PowerManager.class);
      try {
         Class<?> powerManagerClass = Class.forName("android.os.PowerManager");
         Method getMaximumScreenBrightnessSettingMethod = powerManagerClass.getDeclaredMethod("getMaximumScreenBrightnessSetting");
         getMaximumScreenBrightnessSettingMethod.setAccessible(true);
         return ((Integer) getMaximumScreenBrightnessSettingMethod.invoke(powerManager)).intValue();
      } catch (Throwable e) {
         android.util.Log.e("QCToggleSliderView", "getMaximumScreenBrightnessSetting error", e);
         return 0.0f;
      }

   }

   /**
    * Same two paths as getMaximumScreenBrightnessSetting, reading brightnessMinimum and
    * getMinimumScreenBrightnessSetting instead.
    */
   private float getMinimumScreenBrightnessSetting() {
      Context localContext = this.context;
      if (localContext == null) {
         return 0.0f;
      }
      if (DeviceUtils.isAndroid12OrLater()) {
         try {
            Object brightnessInfo = ReflectionUtils.getMethod(DisplayCompat.getDisplay(this.context), "getBrightnessInfo", new Class[0]);
            Object field = ReflectionUtils.getFieldValue(brightnessInfo, "brightnessMinimum", Float.TYPE);
            return ((Float) field).floatValue();
         } catch (Exception e) {
            android.util.Log.e("QCToggleSliderView", "getCurrentBrightness: ", e);
            return 0.0f;
         }
      }
      PowerManager powerManager = (PowerManager) this.context.getSystemService(PowerManager.class);
      try {
         Class<?> powerManagerClass = Class.forName("android.os.PowerManager");
         Method getMinimumScreenBrightnessSettingMethod = powerManagerClass.getDeclaredMethod("getMinimumScreenBrightnessSetting");
         getMinimumScreenBrightnessSettingMethod.setAccessible(true);
         return ((Integer) getMinimumScreenBrightnessSettingMethod.invoke(powerManager)).intValue();
      } catch (Throwable e) {
         android.util.Log.e("QCToggleSliderView", "getMinimumScreenBrightnessSetting error", e);
         return 0.0f;
      }
   }

   /**
    * Calls the hidden PowerManager getBrightnessConstraint(int); init passes 0 for minConstraint
    * and 1 for maxConstraint. A null context or any failure gives 0.
    */
   private float getBrightnessConstraint(int type) {
      Context localContext = this.context;
      if (localContext == null) {
         return 0.0f;
      }
      PowerManager powerManager = (PowerManager) localContext.getSystemService(PowerManager.class);
      try {
         Class<?> powerManagerClass = Class.forName("android.os.PowerManager");
         Method getBrightnessConstraintMethod = powerManagerClass.getDeclaredMethod("getBrightnessConstraint", Integer.TYPE);
         getBrightnessConstraintMethod.setAccessible(true);
         return ((Float) getBrightnessConstraintMethod.invoke(powerManager, type)).floatValue();
      } catch (Throwable e) {
         android.util.Log.e("QCToggleSliderView", "getBrightnessConstraint error", e);
         return 0.0f;
      }

   }

   /**
    * Returns brightness in slider units, checking conditions in the same order as
    * updateBrightnessAsync. The refactor policy asks the display service for a rate; Android 12+
    * converts the display's normalized brightness through the display bounds; older releases
    * convert the screen_brightness_float setting (default 0) through the power manager
    * constraints.
    */
   private int getCurrentBrightness() {
      if (DeviceUtils.isRefactorBrightnessPolicy()) {
         // If getCurrentProgress fails it leaves currentBrightness alone, so the previous value is
         // returned.
         getCurrentProgress();
         return this.currentBrightness;
      } else if (DeviceUtils.isAndroid12OrLater()) {
         // getBrightness returns -1 on failure, and that value goes to the conversion unchanged.
         return BrightnessUtils.convertNormalizedToSetting(getBrightness(), minScreenBrightness, maxScreenBrightness);
      } else {
         return BrightnessUtils.convertNormalizedToSetting(Settings.System.getFloat(context.getContentResolver(), "screen_brightness_float", 0.0F), minConstraint, maxConstraint);
      }
   }

   // Reads the current brightness rate directly from the display service binder
   private void getCurrentProgress() {
      // Both parcels are taken from the pool up front and recycled in finally, so they go back
      // even when the transaction throws.
      Parcel outputParcel = Parcel.obtain();
      Parcel replyParcel = Parcel.obtain();
      try {
         IBinder displayService = ServiceManager.getService("display");
         outputParcel.writeInterfaceToken("android.view.android.hardware.display.IDisplayManager");
         // Sends a raw transaction to the display service binder and reads the reply as a float
         // array of length 4, taking its third element as the rate.
         displayService.transact(16777202, outputParcel, replyParcel, 0);
         float[] curArr = new float[4];
         replyParcel.readFloatArray(curArr);
         float rate = curArr[2];
         // Scales the rate to the slider range; with max 65535, a rate of 0.5 gives 32767 after
         // truncation.
         this.currentBrightness = (int) (rate * (float) slider.getMax());
      } catch (RemoteException e) {
         Log.e("QCToggleSliderView", "Get display service exception!");
      } catch (RuntimeException e) {
         Log.e("QCToggleSliderView", "Get brightness rate exception!");
      } finally {
         replyParcel.recycle();
         outputParcel.recycle();
      }
   }

   /**
    * Asks the context for its display id by reflection and falls back to 0 on any failure.
    */
   private int getDisplayId() {
      try {
         return (Integer) ReflectionUtils.callMethod(context, "getDisplayId", null);
      } catch (Exception e) {
         Log.e("QCToggleSliderView", "getDisplayId error", e);
         return 0;
      }
   }

   /**
    * Current normalized brightness from the display's brightness info, with -1 on failure; it is
    * used both for reading back and for the equality check before a commit.
    */
   private float getBrightness() {
      try {
         Object brightnessInfo = ReflectionUtils.getMethod(DisplayCompat.getDisplay(context), "getBrightnessInfo", new Class[0]);
         return (Float) ReflectionUtils.getFieldValue(brightnessInfo, "brightness", Float.TYPE);
      } catch (Exception e) {
         Log.e("QCToggleSliderView", "getBrightness: ", e);
         return -1f;
      }
   }

   /**
    * A registration failure is swallowed, which leaves the slider without updates from outside.
    */
   private void registerBrightnessObserver() {
      try {
         context.getContentResolver().registerContentObserver(brightnessUri, true, brightnessObserver);
      } catch (Exception ignored) {}
   }

   /**
    * Queues the write on BackgroundExecutor so the reflection, binder and Settings calls stay off
    * the UI thread. The refactor policy passes the progress fraction to BrightnessUtils. Android
    * 12+ maps progress through the display bounds and caps it at 1.0. Older releases map it
    * through the power manager constraints and commit through the screen_brightness_float setting.
    */
   private void updateBrightnessAsync(final int progress) {
      BackgroundExecutor.execute(new Runnable() {
         @Override
         public void run() {
            if (DeviceUtils.isRefactorBrightnessPolicy()) {
               // temporaryMode is read when the task runs, not when it is queued, so a task queued
               // during a drag that runs after onStopTrackingTouch takes the committing branch.
               if (temporaryMode) {
                  BrightnessUtils.setTemporarySliderValue(displayId, progressToFraction(progress));
               } else {
                  BrightnessUtils.setSliderValue(displayId, progressToFraction(progress));
               }
            } else if (DeviceUtils.isAndroid12OrLater()) {
               int value = progress;
               float minBrightness = minScreenBrightness;
               float maxBrightness = maxScreenBrightness;
               float brightness = MathUtil.min(BrightnessUtils.mapBrightnessToSlider(value, minBrightness, maxBrightness),1.0F);
               if (temporaryMode) {
                  setTemporaryBrightness(brightness);
               } else if (brightness == getBrightness()) {
                  setTemporaryBrightness(Float.NaN);
               } else {
                  setBrightness(brightness);
               }
            } else {
               int value = progress;
               float minValue = minConstraint;
               float maxValue = maxConstraint;
               float brightness = MathUtil.min(BrightnessUtils.mapBrightnessToSlider(value, minValue, maxValue), 1.0F);
               // On this path both the temporary write and the committed value use the float
               // mapped through the constraints.
               if (temporaryMode) {
                  setTemporaryBrightness(brightness);
               } else {
                  Context ctx = context;
                  // The stored setting defaults to NaN when unset, and approxEqual never matches
                  // NaN with a finite value, so an unset setting leads to a write; on a match, -1
                  // goes to the temporary setter instead.
                  if (approxEqual(brightness, Settings.System.getFloat(ctx.getContentResolver(), "screen_brightness_float", (float) Float.NaN))) {
                     setTemporaryBrightness(-1.0F);
                  } else {
                     ctx = context;
                     Settings.System.putFloat(ctx.getContentResolver(), "screen_brightness_float", brightness);
                  }
               }
            }
         }
      });
   }

   /**
    * Invokes the reflected setter on the DisplayManager, with displayId first on Android 12+; it
    * returns quietly if the method was not found and logs any error from the call.
    */
   private void setBrightness(float brightness) {
      if (this.setBrightnessMethod == null) {
         return;
      }
      Method method;
      try {
         method = this.setBrightnessMethod;
         method.setAccessible(true);
         if (DeviceUtils.isAndroid12OrLater()) {
            this.setBrightnessMethod.invoke(this.displayManager, displayId, brightness);
         } else {
            this.setBrightnessMethod.invoke(this.displayManager, brightness);
         }
      } catch (Exception e) {
         android.util.Log.e("QCToggleSliderView", "setBrightness error", e);
      }
   }

   /**
    * Same dispatch as setBrightness, using the temporary setter.
    */
   private void setTemporaryBrightness(float brightness) {
      if (this.setTemporaryBrightnessMethod == null) {
         return;
      }
      Method method;
      try {
         method = this.setTemporaryBrightnessMethod;
         method.setAccessible(true);
         if (DeviceUtils.isAndroid12OrLater()) {
            this.setTemporaryBrightnessMethod.invoke(this.displayManager, displayId, brightness);
         } else {
            this.setTemporaryBrightnessMethod.invoke(this.displayManager, brightness);
         }
      } catch (Exception e) {
         android.util.Log.e("QCToggleSliderView", "setBrightness error", e);
      }
   }

   /**
    * True for identical values, for two NaNs (which == never treats as equal) or for a difference
    * under 1e-6; 0.5 and 0.5000005 match, while 0.5 and 0.501 do not.
    */
   public static boolean approxEqual(float a, float b) {
      return (a == b) || ((Float.isNaN(a) && Float.isNaN(b)) || (Math.abs(a - b) < (float) 1.0E-6));
   }

   @Override
   public boolean dispatchTouchEvent(android.view.MotionEvent event) {
      if (!isEnabled()) return false;
      lastAction = event.getActionMasked();
      // At the start of each gesture the tap flag is reset and the mirror is set to this slider's
      // progress before it receives the DOWN copy.
      if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
         ignoreTouch = false;
         if (mirror != null) mirror.setValue(slider.getProgress());
      }
      if (mirror != null) {
         // The mirror gets a pooled copy that is recycled right after it dispatches, and the
         // original goes on to super.
         android.view.MotionEvent copy = android.view.MotionEvent.obtain(event);
         mirror.dispatchTouchEvent(copy);
         copy.recycle();
      }
      return super.dispatchTouchEvent(event);
   }

   public int getValue() { return slider.getProgress(); }

   @Override
   public void onDetachedFromWindow() {
      // Pairs with the registration made in init; errors are ignored.
      super.onDetachedFromWindow();
      try { context.getContentResolver().unregisterContentObserver(brightnessObserver); } catch (Exception ignored) {}
   }

   @Override
   protected void onFinishInflate() {
      // Order matters here: the max is set before getCurrentBrightness because the refactor path
      // scales by slider.getMax(), and displayId is read before setValue.
      super.onFinishInflate();
      View.inflate(context, R.layout.qc_slider, this);
      slider = findViewById(R.id.slider);
      icon = findViewById(R.id.icon);
      // Progress values in this class are in 0..65535 unless setMax changes the range.
      slider.setMax(65535);
      slider.setOnSeekBarChangeListener(seekBarListener);
      currentBrightness = getCurrentBrightness();
      displayId = getDisplayId();
      setValue(currentBrightness);
   }

   public void setChecked(boolean checked) {
      // Forwards the flag to BrightnessNotifier with this view as the source, and the slider
      // itself is left unchanged.
      BrightnessNotifier.onBrightnessChanged(this, checked);
   }

   public void setMax(int max) {
      // The equality check stops propagation: when two sliders mirror each other, it ends after
      // one round.
      if (max == slider.getMax()) return;
      slider.setMax(max);
      if (mirror != null) mirror.setMax(max);
   }

   public void setMirror(QCToggleSliderView toggleSlider) {
      // Makes this view non-focusable even when null is passed; a non-null mirror at once receives
      // this slider's max and progress.
      mirror = toggleSlider;
      setFocusable(false);
      if (mirror != null) { mirror.setMax(slider.getMax()); mirror.setValue(slider.getProgress()); }
   }

   public void setOnChangedListener(OnChangedListener listener) { onChangedListener = listener; }

   public void setValue(int v) {
      // Sets the progress here and forwards it to the mirror.
      slider.setProgress(v);
      if (mirror != null) mirror.setValue(v);
   }
}
