/*
 * Answers static questions about the device and build: region, carrier and home package from
 * system properties, with the region and carrier strings empty on domestic builds; OS version
 * thresholds parsed from version properties; form factor from the tablet flag, the multi-display
 * property, flip-device state and screen layout size; and vendor feature flags. Parsing errors and
 * failing platform calls are logged and read as false. Many feature gates are plain combinations
 * of the international-build flag, tablet or multi-display state and the OS2 check. The
 * independent-rear-display check is reflective, with one uncached and one cached accessor.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import miui.util.FeatureParser;
import miui.util.MiuiMultiDisplayTypeInfo;

import miuix.core.util.SystemProperties;

import reflect.ReflectionUtils;

public final class DeviceUtils {
    public static final DeviceUtils INSTANCE = new DeviceUtils();
    private static final String TAG = "DeviceInfo";
    // Independent rear display state, queried once on first access
    private static final Lazy<Boolean> independentRearLazy = LazyKt.lazy(() -> isIndependentRearDevice());

    private DeviceUtils() {
    }

    public static final boolean isKonghouDevice() {
        return Intrinsics.areEqual("konghou", Build.DEVICE);
    }

    public static final boolean isJpSbRegion() {
        return Intrinsics.areEqual("jp_sb", getCustomizedRegion());
    }

    public static final boolean isTablet() {
        return miui.os.Build.IS_TABLET;
    }

    /** The calendar insert picker runs on domestic builds of phones, not on tablets. */
    public static boolean isPickerSupported() {
        return !miui.os.Build.IS_INTERNATIONAL_BUILD && !isTablet();
    }

    /** Sharing to nearby devices ships on domestic builds. */
    public static boolean isMiShareSupported() {
        return !miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public static final boolean isTabletOrMultiDisplay() {
        return isTablet() || isMultiDisplayEnabled();
    }

    /**
     * Runs the reflective query on every call, whereas getCachedIndependentRear reuses the first
     * answer.
     */
    public static Boolean isIndependentRearDevice() {
        return queryIndependentRearDevice();
    }

    public static final String getRomRegion() {
        // Domestic builds get an empty string without reading the property.
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return SystemPropUtils.getString("ro.miui.build.region", "");
        }
        return "";
    }

    /** Only the mainland China region ("CN") is supported. */
    public static boolean isSupportedRegion() {
        return "CN".equalsIgnoreCase(SystemPropUtils.getString("ro.miui.region", ""));
    }

    public static final String getCotaCarrier() {
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return SystemPropUtils.getString("persist.sys.cota.carrier", "");
        }
        return "";
    }

    public static final String getHomePackage() {
        return SystemPropUtils.getString("ro.miui.product.home", "com.miui.home");
    }

    /**
     * isJpSbRegion and isJpKdRegion compare against this value, so both are false on domestic
     * builds.
     */
    public static final String getCustomizedRegion() {
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return SystemPropUtils.getString("ro.miui.customized.region", "");
        }
        return "";
    }

    public static final String getDevice() {
        return Build.DEVICE;
    }

    public static final int getStatusBarHeight(Context ctx) {
        Resources resources = ctx.getResources();
        // getIdentifier returns 0 when the dimension is absent, and the height then falls back to
        // 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private final String getVendorName() {
        // Without the feature the result is an empty string, which makes isMediatekPlatform false.
        if (FeatureParser.hasFeature("vendor", 3)) {
            String vendor = FeatureParser.getString("vendor");
            Log.i(TAG, "getVendorName:" + vendor);
            return vendor;
        }
        Log.i(TAG, "There is no vendor feature!");
        return "";
    }

    public static final boolean isAboveOS2Version() {
        try {
            // A missing property reads as an empty string, so parseInt throws and the catch
            // returns false; a value of "2" or "3" gives true.
            return Integer.parseInt(SystemPropUtils.getString("ro.mi.os.version.code", "")) >= 2;
        } catch (Throwable e) {
            Log.e(TAG, "isAboveOS2Version fail: " + e);
            return false;
        }
    }

    public static final boolean isAboveOS2Point2Version() {
        try {
            String incremental = SystemPropUtils.getString("ro.mi.os.version.incremental", "");
            int patch = 0;
            if (!TextUtils.isEmpty(incremental)) {
                // third dot-separated part of the incremental version
                String[] parts = incremental.split("\\.", -1);
                if (parts.length >= 3) {
                    // The -1 limit keeps trailing empty parts, so "2.0." yields an empty third
                    // part and parseInt lands in the catch.
                    patch = Integer.parseInt(parts[2]);
                }
            }
            // The patch is parsed before this check, so a non-numeric third part returns false
            // through the catch even on OS3.
            if (isAboveOS3Version()) {
                return true;
            }
            if (patch < 200) {
                return false;
            }
            return isAboveOS2Version();
        } catch (Throwable e) {
            Log.e(TAG, "isAboveOS2_2Version fail: " + e);
            return false;
        }
    }

    public static final boolean isAboveOS3Version() {
        try {
            return Integer.parseInt(SystemPropUtils.getString("ro.mi.os.version.code", "")) >= 3;
        } catch (Throwable e) {
            Log.e(TAG, "isAboveOS2Version fail: " + e);
            return false;
        }
    }

    public static final boolean isAboveOS3Point1Version() {
        try {
            // A missing or non-numeric major code throws here and returns false before either
            // minor source is read.
            int major = Integer.parseInt(SystemPropUtils.getString("ro.mi.os.version.code", ""));
            String debugCode = SystemPropUtils.getString("ro.mi.os.debug.version.code", "");
            if (debugCode.length() == 0) {
                // without a debug version code, fall back to the incremental version
                int incrementalMinor = 0;
                String incremental = SystemPropUtils.getString("ro.mi.os.version.incremental", "");
                if (!TextUtils.isEmpty(incremental)) {
                    String[] parts = incremental.split("\\.", -1);
                    if (parts.length >= 3) {
                        incrementalMinor = Integer.parseInt(parts[2]);
                    }
                }
                return major > 3 || (major == 3 && incrementalMinor >= 100);
            }
            String[] parts = debugCode.split("\\.", -1);
            // The debug code's second part is the minor: at major 3, "3.1" gives 1 and true, "3.0"
            // gives false, and a single-part code counts as minor 0.
            int debugMinor = parts.length >= 2 ? Integer.parseInt(parts[1]) : 0;
            return major > 3 || (major == 3 && debugMinor >= 1);
        } catch (Throwable e) {
            Log.e(TAG, "isAboveOS2Version fail: " + e);
            return false;
        }
    }

    public static final boolean isFlipDevice() {
        try {
            // Any throwable from the platform call is logged and treated as not a flip device.
            return MiuiMultiDisplayTypeInfo.isFlipDevice();
        } catch (Throwable e) {
            Log.e(TAG, "isFlipDevice error : " + e);
            return false;
        }
    }

    public static final boolean isFlipDeviceFolded() {
        // Non-flip devices return false without querying the screen state.
        if (!isFlipDevice()) {
            return false;
        }
        return FlipDeviceWrapper.getFlipDeviceScreenState(3) == 0;
    }

    public static final boolean hasFodSensor() {
        return SystemPropUtils.getBoolean("ro.hardware.fp.fod", false);
    }

    public static final boolean isPureMultiDisplay() {
        return isMultiDisplayEnabled() && !isFlipDevice();
    }

    public static final boolean isMultiDisplayEnabled() {
        // Only the property value 2 enables multi-display; the default 0 and any other value do
        // not.
        return SystemPropUtils.getInt("persist.sys.muiltdisplay_type", 0) == 2;
    }

    public static final boolean isLargeScreenMode(Context context) {
        // A null context yields false; both layout checks also need the multi-display property, so
        // a large-layout device without it is false.
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // screen layout size bits equal to "normal"
        return configuration != null && isMultiDisplayEnabled() && (configuration.screenLayout & 0xf) == 2;
    }

    public static final boolean isXLargeScreenMode(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // screen layout size bits equal to "large"
        return configuration != null && isMultiDisplayEnabled() && (configuration.screenLayout & 0xf) == 3;
    }

    public static final Boolean getCachedIndependentRear() {
        // The first call runs queryIndependentRearDevice, and later calls return that same value,
        // including the FALSE fallback if the first query failed.
        return independentRearLazy.getValue();
    }

    private static final Boolean queryIndependentRearDevice() {
        try {
            // A null argument array calls the no-argument static method; any exception is logged
            // and reported as FALSE.
            return (Boolean) ReflectionUtils.callStaticMethod(MiuiMultiDisplayTypeInfo.class, boolean.class, "isIndependentRearDevice", null);
        } catch (Exception e) {
            Log.e(TAG, "isIndependentRearDevice error: " + e);
            return Boolean.FALSE;
        }
    }

    public static final boolean isJpKdRegion() {
        return Intrinsics.areEqual("jp_kd", getCustomizedRegion());
    }

    public static final boolean isZizhanDevice() {
        return Intrinsics.areEqual("zizhan", Build.DEVICE);
    }

    public static final boolean isMediatekPlatform() {
        // getVendorName is an instance method, so it is reached through the singleton.
        return Intrinsics.areEqual("mediatek", INSTANCE.getVendorName());
    }

    public static final boolean isCmccTestDevice() {
        // International builds return false without reading the property.
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        return Intrinsics.areEqual("cmcc", SystemPropUtils.getString("ro.cust.rank.test", ""));
    }

    public static final boolean hasNotch() {
        // Reads through the miuix SystemProperties rather than SystemPropUtils; only the value 1
        // counts as a notch.
        return SystemProperties.getInt("ro.miui.notch", 0) == 1;
    }

    public static boolean isPolishBoxDevice() {
        return FeatureParser.getBoolean("is_polish_box", false);
    }

    public static boolean isDomesticVersion() {
        return !miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /** Devices whose quick-settings tiles act without asking to unlock first. */
    public static boolean isSpecialDevice() {
        return FeatureParser.getBoolean("is_special_device", false);
    }

    /** Builds for markets where the vendor charge-time estimates are off (international builds). */
    public static boolean isRestrictedBuild() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isLargeScreen() {
        return DeviceWindowUtils.isLargeScreen();
    }

    public static boolean isFoldable() {
        return DeviceWindowUtils.isFoldDevice();
    }

    /** The screen is held upright (portrait). */
    public static boolean isVerticalScreen() {
        // Reads the system Resources configuration rather than a Context's, so it reflects the
        // device-wide orientation.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Flip phones are left out of the conversation toolbox. */
    public static boolean isExcludedModel() {
        return isFlipDevice();
    }

    /** Phones (not tablets or multi-display devices) are the models the conversation toolbox knows. */
    public static boolean isRecognizedModel() {
        // Exact complement of isGenericMotionSupported, so a device is either recognized here or
        // gets generic motion events, never both.
        return !isTabletOrMultiDisplay();
    }

    /** Hover and mouse (generic motion) events reach the sidebar on tablets and multi-display devices. */
    public static boolean isGenericMotionSupported() {
        return isTabletOrMultiDisplay();
    }

    /** The sidebar's accelerated open animation, on domestic builds from OS2 on. */
    public static boolean isAccelerationSupported() {
        // Depends only on the OS version code being 2 or more; the build type is not checked.
        return isAboveOS2Version();
    }
}
