/*
 * Converts between a 0..65535 linear brightness scale and device brightness ranges using a
 * piecewise gamma curve: a square-law part up to R and an exponential part above it, inverted with
 * square root and logarithm. The four curve constants are read once at class load.
 * setBrightnessForPercentage scales a percentage to 0..65535 and maps it onto either the display's
 * float brightness range (Tiramisu and later) or the integer screen_brightness setting;
 * getBrightnessPercentage takes the reverse path. Display ranges come from a reflective
 * getBrightnessInfo call and power manager ranges from reflective hidden methods, each giving 0 on
 * failure.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;

import app.display.DisplayCompat;
import reflect.ReflectionUtils;

public abstract class BrightnessUtils {
    /**
     * R, A, B and C of the curve: inputs up to R use the square part, and above it the curve is
     * exp((x - C) / A) + B. Fixed at class initialization.
     */
    private static final float gammaAValue;
    private static final float gammaBValue;
    private static final float gammaCValue;
    private static final float gammaRValue;

    static {
        // On Tiramisu and later the constants come from getBrightnessConfig, which returns these
        // same fallbacks when its resource lookup fails; earlier builds use the fallbacks
        // directly.
        gammaRValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getBrightnessConfig("config_GammaLinearConvertRValue") : 0.5f;
        gammaAValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getBrightnessConfig("config_GammaLinearConvertAValue") : 0.17883277f;
        gammaBValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getBrightnessConfig("config_GammaLinearConvertBValue") : 0.28466892f;
        gammaCValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getBrightnessConfig("config_GammaLinearConvertCValue") : 0.5599107f;
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Maps 0..65535 onto a curve whose value runs 0..12, then onto min..max. Example: 32767 gives
     * 0.5, which is at most R, so square(1) = 1 and the result is min + (max - min) / 12; with 1..255
     * that is 22. At 65535 the curve reaches about 12, the top of the range. The curve value is
     * not clamped here.
     */
    public static int mapBrightnessToSetting(int brightness, int min, int max) {
        float square;
        float inverseLerp = inverseLerp(0.0f, 65535.0f, brightness);
        if (inverseLerp <= gammaRValue) {
            square = square(inverseLerp / gammaRValue);
        } else {
            square = exp((inverseLerp - gammaCValue) / gammaAValue) + gammaBValue;
        }
        return Math.round(lerp(min, max, square / 12.0f));
    }

    /**
     * Same curve as mapBrightnessToSetting, but clamped to 0..12 so the result stays within min..max.
     */
    public static float mapBrightnessToSlider(int brightness, float min, float max) {
        float square;
        float inverseLerp = inverseLerp(0.0f, 65535.0f, brightness);
        if (inverseLerp <= gammaRValue) {
            square = square(inverseLerp / gammaRValue);
        } else {
            square = exp((inverseLerp - gammaCValue) / gammaAValue) + gammaBValue;
        }
        return lerp(min, max, clamp(square, 0.0f, 12.0f) / 12.0f);
    }

    public static int convertSliderToBrightness(int value, int min, int max) {
        // Integer entry point for the inverse curve; the int arguments widen to float.
        return convertNormalizedToSetting(value, min, max);
    }

    public static int convertNormalizedToSetting(float value, float min, float max) {
        float sqrt;
        // Position within min..max scaled to 0..12, the range the forward curve produces. The two
        // branches meet at 1, where both give 0.5 with the default constants, so the result there
        // is round(32767.5) = 32768.
        float inverseLerp = inverseLerp(min, max, value) * 12.0f;
        // Worked with the default constants: value == min gives 0 and then 0; value == max gives
        // 12, and A * ln(12 - B) + C is about 1.0, so the result is 65535. A value below min sends
        // a negative number to sqrt, which gives NaN, and Math.round(NaN) is 0. A value above max
        // yields more than 65535, since nothing is clamped.
        if (inverseLerp <= 1.0f) {
            sqrt = gammaRValue * sqrt(inverseLerp);
        } else {
            // Input here exceeds 1, so the argument to ln stays above 1 - B and is positive.
            sqrt = (gammaAValue * ln(inverseLerp - gammaBValue)) + gammaCValue;
        }
        return Math.round(lerp(0.0f, 65535.0f, sqrt));
    }

    public static float exp(float x) {
        return (float) Math.exp(x);
    }

    /**
     * Fetches the display's brightness info by reflection and reads its float brightness field;
     * any failure is logged and yields 0. The min and max readers repeat the same call separately,
     * so the three values come from separate snapshots.
     */
    private static float getBrightnessFromDisplay(Context context) {
        float brightness = 0.0f;
        try {
            brightness = ((Float) ReflectionUtils.getFieldValue(ReflectionUtils.invokeMethodWithTypes(DisplayCompat.getDisplay(context), "getBrightnessInfo", new Class[0], new Object[0]), "brightness", Float.TYPE)).floatValue();
            StringBuilder sb = new StringBuilder();
            sb.append("brightness:");
            sb.append(brightness);
            Log.i("BrightnessUtils", sb.toString());
        } catch (Exception e) {
            Log.e("BrightnessUtils", "getBrightFromDisplay", e);
        }
        return brightness;
    }

    /**
     * Resolves one curve constant. The name picks a hard-coded fallback, which is 0 for unknown
     * names. The name is then looked up as a static int field of the named dimen class, and the
     * float resource with that id is read from system resources. Below Q the fallback is returned
     * even when the field exists, and any exception also returns the fallback.
     */
    public static float getBrightnessConfig(String name) {
        char c;
        float resourceFloat;
        name.hashCode();
        switch (name) {
            case "config_GammaLinearConvertAValue":
                c = 0;
                break;
            case "config_GammaLinearConvertBValue":
                c = 1;
                break;
            case "config_GammaLinearConvertCValue":
                c = 2;
                break;
            case "config_GammaLinearConvertRValue":
                c = 3;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                resourceFloat = 0.17883277f;
                break;
            case 1:
                resourceFloat = 0.28466892f;
                break;
            case 2:
                resourceFloat = 0.5599107f;
                break;
            case 3:
                resourceFloat = 0.5f;
                break;
            default:
                resourceFloat = 0.0f;
                break;
        }
        try {
            int intValue = ((Integer) ReflectionUtils.getStaticFieldValue(Class.forName("android.miui.R$dimen"), name)).intValue();
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ResourcesUtils.getResourceFloat(Resources.getSystem(), intValue) : resourceFloat;
        } catch (Exception e) {
            Log.e("BrightnessUtils", "getBrightnessConfig exception: ", e);
            return resourceFloat;
        }
    }

    public static int getBrightnessPercentage(Context context) {
        // Tiramisu and later invert the curve over the display's float brightness range; older
        // builds invert it over the integer screen_brightness setting and the power manager's
        // minimum and maximum.
        int brightness = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? convertNormalizedToSetting(getBrightnessFromDisplay(context), getMinBrightnessFromDisplay(context), getMaxBrightnessFromDisplay(context)) : convertSliderToBrightness(getScreenBrightness(context), getMinScreenBrightnessSetting(context), getMaxScreenBrightnessSetting(context));
        // Truncates rather than rounds: 32768 gives 50 and 65535 gives 100.
        int percentage = (int) ((brightness * 100.0f) / 65535.0f);
        StringBuilder sb = new StringBuilder();
        sb.append("getBrightnessPercentage:");
        sb.append(percentage);
        Log.i("BrightnessUtils", sb.toString());
        return percentage;
    }

    public static float getMaxBrightnessFromDisplay(Context context) {
        float brightnessMaximum = 0.0f;
        try {
            brightnessMaximum = ((Float) ReflectionUtils.getFieldValue(ReflectionUtils.invokeMethodWithTypes(DisplayCompat.getDisplay(context), "getBrightnessInfo", new Class[0], new Object[0]), "brightnessMaximum", Float.TYPE)).floatValue();
            StringBuilder sb = new StringBuilder();
            sb.append("brightnessMaximum:");
            sb.append(brightnessMaximum);
            Log.i("BrightnessUtils", sb.toString());
        } catch (Exception e) {
            Log.e("BrightnessUtils", "getMaxBrightFromDisplay", e);
        }
        return brightnessMaximum;
    }

    public static int getMaxScreenBrightnessSetting(Context context) {
        // Hidden power manager method reached by reflection; any failure returns 0, and the
        // minimum reader below behaves the same way.
        try {
            return ((Integer) ReflectionUtils.invokeMethodWithTypes(context.getSystemService(PowerManager.class), "getMaximumScreenBrightnessSetting", null, new Object[0])).intValue();
        } catch (Exception unused) {
            return 0;
        }
    }

    private static float getMinBrightnessFromDisplay(Context context) {
        float brightnessMinimum = 0.0f;
        try {
            brightnessMinimum = ((Float) ReflectionUtils.getFieldValue(ReflectionUtils.invokeMethodWithTypes(DisplayCompat.getDisplay(context), "getBrightnessInfo", new Class[0], new Object[0]), "brightnessMinimum", Float.TYPE)).floatValue();
            StringBuilder sb = new StringBuilder();
            sb.append("minimumBrightness:");
            sb.append(brightnessMinimum);
            Log.i("BrightnessUtils", sb.toString());
        } catch (Exception e) {
            Log.e("BrightnessUtils", "getMinBrightFromDisplay", e);
        }
        return brightnessMinimum;
    }

    public static int getMinScreenBrightnessSetting(Context context) {
        try {
            return ((Integer) ReflectionUtils.invokeMethodWithTypes(context.getSystemService(PowerManager.class), "getMinimumScreenBrightnessSetting", null, new Object[0])).intValue();
        } catch (Exception unused) {
            return 0;
        }
    }

    public static int getScreenBrightness(Context context) {
        try {
            // Reads the integer setting with 255 as the default when it is absent; the catch
            // covers other lookup failures.
            return Settings.System.getInt(context.getContentResolver(), "screen_brightness", 255);
        } catch (Exception e) {
            Log.i("BrightnessUtils", "getScreenBrightness error:", e);
            return 255;
        }
    }

    /**
     * Fractions outside 0..1 extrapolate past start or end; mapBrightnessToSetting relies on this
     * because its curve value is not clamped.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + ((end - start) * fraction);
    }

    public static float ln(float x) {
        return (float) Math.log(x);
    }

    /**
     * When start equals end, float division gives NaN or infinity rather than throwing.
     */
    public static float inverseLerp(float start, float end, float value) {
        return (value - start) / (end - start);
    }

    public static void setBrightnessForPercentage(Context context, int percentage) {
        // Negative input changes nothing. percentage * 65535 uses int arithmetic, so percentage above 32768
        // overflows. Example: 50 gives 32767.
        if (percentage < 0) {
            return;
        }
        // Percentage scaled onto the 0..65535 range
        int brightness = (int) ((percentage * 65535) / 100.0f);
        float lerp;
        // Tiramisu and later push a float through DisplayManager.setBrightness for display 0 by
        // reflection. A failure only prints the stack trace, and the log below still reports the
        // computed value. Older builds write the integer setting instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            lerp = mapBrightnessToSlider(brightness, getMinBrightnessFromDisplay(context), getMaxBrightnessFromDisplay(context));
            try {
                ReflectionUtils.invokeMethodWithTypes(context.getSystemService(DisplayManager.class), "setBrightness", new Class[]{Integer.TYPE, Float.TYPE}, 0, Float.valueOf(lerp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lerp = mapBrightnessToSetting(brightness, getMinScreenBrightnessSetting(context), getMaxScreenBrightnessSetting(context));
            // mapBrightnessToSetting has already rounded, so the cast back to int loses nothing.
            Settings.System.putInt(context.getContentResolver(), "screen_brightness", (int) lerp);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("setBrightnessForPercentage ");
        sb.append(lerp);
        Log.i("BrightnessUtils", sb.toString());
    }

    // Sends the value straight to the display service binder
    public static void setSliderValue(int i, float f) {
        // The parcel carries the interface token, the int and the float, and is sent with a null
        // reply parcel and flags 0; finally recycles it whether or not transact throws.
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("android.view.android.hardware.display.IDisplayManager");
            obtain.writeInt(i);
            obtain.writeFloat(f);
            ServiceManager.getService("display").transact(16777200, obtain, null, 0);
        } catch (RemoteException unused) {
            Log.i("BrightnessUtils", "setSliderValue failed");
        } finally {
            obtain.recycle();
        }
    }

    /**
     * Same parcel layout as setSliderValue, sent with a different transaction code; a
     * RemoteException is only logged.
     */
    public static void setTemporarySliderValue(int i, float f) {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("android.view.android.hardware.display.IDisplayManager");
            obtain.writeInt(i);
            obtain.writeFloat(f);
            ServiceManager.getService("display").transact(16777201, obtain, null, 0);
        } catch (RemoteException unused) {
            Log.i("BrightnessUtils", "setTemporarySliderValue failed");
        } finally {
            obtain.recycle();
        }
    }

    public static float square(float x) {
        return x * x;
    }

    public static float sqrt(float x) {
        return (float) Math.sqrt(x);
    }
}
