/*
 * Works out, once per process, a set of device and build feature flags for the permission center
 * and exposes them through static fields and query methods. The static initializer reads the
 * security package's version code, the build type, the SDK level, system properties and metadata
 * flags in other system packages' manifests, and stores the results in final fields. Later steps
 * of the initializer read fields set by earlier ones, so the order of the assignments matters.
 * Most query methods ask package metadata, secure settings or system services again on each call;
 * the flares-dot level is the exception, read once and cached in a mutable field. A nested class
 * keeps the invisible-mode secure setting and a persistent system property in step.
 */
package com.miui.permcenter;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.LocationManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Display;

import app.util3.ActivityStateUtils;
import app.settings.AppSettingsPrefs;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.compact.SystemPropertiesCompat;
import com.miui.permcenter.service.InvisibleModeService;
import com.miui.permission.PermissionManager;
import com.miui.permission.support.util.SdkLevel;
import com.miui.securitycenter.Application;
import app.common.DeviceFeatureUtils;
import imageprotect.ImageProtectUtils;
import app.dns.PrivacyInitializer;
import reflect.ReflectionUtils;
import settings.SecureSettingsReader;
import FeatureFlags.DeviceTierUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import miui.os.Build;
import miui.telephony.TelephonyManager;
import miui.util.FeatureParser;

import miuix.core.util.SystemProperties;

/**
 * Holds only static members and a nested class; callers read its fields and call its methods
 * without an instance.
 */
public abstract class PermissionFeatureFlags {
    /**
     * Set near the end of the static initializer from the install, app-chain, reserved and
     * isolated-mode results, and always false on international builds.
     */
    public static final boolean anyManagementSupported;
    public static final boolean appChainManagementSupported;
    public static final boolean deleteStartActivitySupported;
    public static final boolean installManagementSupported;
    /**
     * When false, isAppOpsAllowed takes the blur-location answer straight from PrivacyInitializer
     * and skips the per-app checks.
     */
    public static final boolean labBlurControlled;
    public static final boolean legacyPermissionSupported;
    public static final boolean multiUserPermissionSupported;
    /**
     * Feeds isPhoneFeatureAvailable and isSmsFeatureAvailable, and also the radio-or-GPS test of
     * the blur-location fallback and supportsFeature170.
     */
    public static final boolean noRilDevice;
    public static final boolean ongoingNotifPermSupported;
    public static final boolean permissionGroupSupported;
    public static final boolean permissionInstructionSupported;
    /**
     * Always false, because isReservedFeatureSupported returns a constant; it still takes part in
     * the anyManagementSupported test.
     */
    public static final boolean reservedFlag;
    public static final boolean shakeForegroundSupported;
    public static final boolean settingsManageSupported;
    public static final boolean smartAutoStartSupported;
    public static final boolean subScreenNotificationSupported;
    /** The operator phone-number permission can be switched when the device supports that app op. */
    public static final boolean supportsOperatorNumberSwitch = com.miui.permcenter.compact.AppOpsUtilsCompat.isSupportGetPhoneNumberOperator();
    /** Clipboard read access is an app op with its own settings from Android 12 (S). */
    public static final boolean supportsClipboardSettings = SdkLevel.isAtLeastS();
    /** Required permissions are a domestic-build rule; international builds leave them out. */
    public static final boolean DISABLE_REQUIRED_PERMISSIONS = Build.IS_INTERNATIONAL_BUILD;
    /** The shake permission exists when the device defines it. */
    public static final boolean SUPPORT_SHAKE_PERMISSION = isPermissionDefined("com.android.permission.SHAKE");
    /**
     * The only public flag that is not final, so code outside the initializer can overwrite the
     * value computed at class load.
     */
    public static boolean supportMiBlurLocation;
    public static final boolean supportsFeature156;
    public static final boolean supportsFeature170;
    public static final boolean supportsMiuiStable;
    public static final boolean supportsTFeature;
    public static final boolean versionAtLeast115;
    public static final boolean versionAtLeast120;
    public static final boolean versionAtLeast124;
    public static final boolean versionAtLeast177;
    private static final boolean appIsolateSupported;
    /**
     * Cache for the systemui flares-dot metadata level, where -1 means not read yet. It starts at
     * the default 0 and is set to -1 as the static initializer's last step; isFlaresDotEnabled and
     * hasFlaresDotLevel then fill it lazily.
     */
    private static int flaresDotLevel;
    private static final boolean hasGpsProvider;
    /**
     * Device codes that isSupportedOnNewDevices rejects even when their first API level is 34 or
     * more.
     */
    private static final List supportedDeviceNames = Arrays.asList(new String[]{"vermeer", "duchamp", "manet"});
    /**
     * Declared above the static block, so it is already set when the block calls
     * supportsPermissionGroup and supportsShakeForeground; null when the security package is not
     * installed, which makes both of them return false.
     */
    private static final PackageInfo securityPackageInfo = getSecurityPackageInfo();
    /**
     * Holds 0 when the security package is missing, which turns off each flag below that compares
     * the version code.
     */
    private static final int securityVersionCode;

    // Feature flags derived from the security package version, the build type and package metadata
    static {
        // Read once and reused in every comparison below. For example, a version code of 165
        // passes the 115, 120, 124, 156 and 160 thresholds on builds that meet the other
        // conditions, but fails the 170 and 177 ones.
        int versionCode = getSecurityVersionCode();
        securityVersionCode = versionCode;
        // Also needs Android 9 (P); isNotificationDotSupported returns this flag on domestic
        // builds.
        versionAtLeast115 = versionCode >= 115 && VERSION.SDK_INT >= VERSION_CODES.P;
        versionAtLeast120 = versionCode >= 120;
        versionAtLeast124 = versionCode >= 124;
        supportsFeature156 = versionCode >= 156 && VERSION.SDK_INT >= VERSION_CODES.Q && !Build.IS_INTERNATIONAL_BUILD && DeviceFeatureUtils.isMiuiUiVersionAtLeast11();
        supportsTFeature = SdkLevel.isAtLeastT() && DeviceFeatureUtils.isMiuiUiVersionAtLeast14() && !Build.IS_INTERNATIONAL_BUILD;
        // A missing property reads as false, so only devices that set it are treated as having no
        // radio.
        noRilDevice = SystemPropertiesCompat.getBoolean("ro.radio.noril", false);
        // Must run before the blur-location branch below, which reads it.
        hasGpsProvider = hasGpsProvider();
        // On builds above OS3 with an SDK newer than Android 15, the permission controller's
        // os.supportMiBlurLocation metadata alone decides. Otherwise the flag needs version code
        // 160, a radio or a GPS provider, Android 10, a domestic build and UI version 11.
        if (DeviceUtils.isAboveOS3Version() && VERSION.SDK_INT > VERSION_CODES.VANILLA_ICE_CREAM) {
            supportMiBlurLocation = ActivityLauncher.getBooleanMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.android.permissioncontroller", PackageManager.GET_META_DATA), "os.supportMiBlurLocation");
        } else {
            // The radio test passes when the device has a radio or a GPS provider; a no-RIL tablet
            // with GPS and version code 160 still qualifies, while one without GPS does not.
            supportMiBlurLocation = versionCode >= 160 && (!noRilDevice || hasGpsProvider) && VERSION.SDK_INT >= VERSION_CODES.Q && !Build.IS_INTERNATIONAL_BUILD && DeviceFeatureUtils.isMiuiUiVersionAtLeast11();
        }
        // isNoRilDevice returns noRilDevice, which is assigned a few lines above, so this line
        // must stay after that assignment.
        supportsFeature170 = DeviceFeatureUtils.isMiuiUiVersionAtMost14() && DeviceFeatureUtils.isMiuiUiVersionAtLeast11() && versionCode >= 170 && VERSION.SDK_INT >= VERSION_CODES.R && !Build.IS_INTERNATIONAL_BUILD && !isNoRilDevice();
        // On a stable build the named device skips the version-170 requirement; every other device
        // needs version code 170. The media stub check can still turn the flag off. All
        // InvisibleMode state methods depend on this flag.
        supportsMiuiStable = !Build.IS_INTERNATIONAL_BUILD && DeviceFeatureUtils.isMiuiUiVersionAtLeast11() && ((Build.IS_STABLE_VERSION && "cetus".equals(Build.DEVICE)) || versionCode >= 170) && isMediaStubSupported();
        // The application instance must exist before this class first loads, because several steps
        // here call its package manager.
        permissionInstructionSupported = supportsPermissionInstruction(Application.getInstance());
        ongoingNotifPermSupported = supportsOngoingNotifPermission(Application.getInstance());
        versionAtLeast177 = versionCode >= 177 && !Build.IS_INTERNATIONAL_BUILD;
        labBlurControlled = supportsLabBlur();
        smartAutoStartSupported = supportsSmartAutoStart(Application.getInstance());
        // checkInstallManagementSupport calls supportsAppChainManagement itself, so the app-chain
        // metadata is read and logged again on the next line.
        installManagementSupported = checkInstallManagementSupport();
        appChainManagementSupported = supportsAppChainManagement();
        reservedFlag = isReservedFeatureSupported();
        appIsolateSupported = supportsAppIsolate();
        // Reads installManagementSupported, appChainManagementSupported, reservedFlag and, through
        // isIsolatedMode, appIsolateSupported, so it must stay after the four lines above.
        anyManagementSupported = supportsAnyManagement();
        multiUserPermissionSupported = supportsMultiUserPermission();
        permissionGroupSupported = supportsPermissionGroup();
        deleteStartActivitySupported = supportsDeleteStartActivityRule();
        settingsManageSupported = supportsSettingsManage();
        shakeForegroundSupported = supportsShakeForeground();
        // Needs a domestic build, both ConfigUtils checks and a systemui subscreen_version of 1 or
        // more.
        subScreenNotificationSupported = !Build.IS_INTERNATIONAL_BUILD && ConfigUtils.supportedConfig() && ConfigUtils.defaultConfig() && supportsOnlyRearNotification(Application.getInstance());
        legacyPermissionSupported = !Build.IS_INTERNATIONAL_BUILD && UserUtils.isSupportMultiUser();
        // Resetting to -1 makes the first flares-dot query read the metadata; without it the
        // default 0 would count as already read and disabled.
        flaresDotLevel = -1;
    }

    /**
     * A null context gives false; otherwise the supportDistFiles secure setting, default false,
     * decides on each call.
     */
    public static boolean isDistFilesSupported(Context context) {
        if (context == null) {
            return false;
        }
        return SecureSettingsReader.getBoolean(context.getContentResolver(), "supportDistFiles", false);
    }

    /** The camera row of the device permissions is shown only on a device that has a camera. */
    public static boolean isCameraPermissionSupported() {
        return Application.getInstance().getPackageManager().hasSystemFeature("android.hardware.camera.any");
    }

    /**
     * Reads the miui.supportDeleteStartActivityRule boolean from the security package's manifest
     * metadata. A missing package, a null metadata bundle or an absent key all give false.
     */
    private static boolean supportsDeleteStartActivityRule() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        try {
            Bundle bundle = Application.getInstance().getPackageManager().getPackageInfo("com.lbe.security.miui", PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (bundle == null) {
                return false;
            }
            return bundle.getBoolean("miui.supportDeleteStartActivityRule", false);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isReservedFeatureSupported() {
        return false;
    }

    /**
     * International builds ask systemui's flares-dot level, which must be above 0. Domestic builds
     * use versionAtLeast115, fixed at class load.
     */
    public static boolean isNotificationDotSupported() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isFlaresDotEnabled();
        }
        return versionAtLeast115;
    }

    /**
     * Looks for a provider named "gps" among all location providers; a missing location service or
     * an empty or null provider list gives false.
     */
    private static boolean hasGpsProvider() {
        LocationManager locationManager = (LocationManager) Application.getInstance().getSystemService("location");
        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();
            if (providers == null || providers.size() <= 0) {
                return false;
            }
            for (String provider : providers) {
                if (provider.equals("gps")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True while the system runs in night (dark) mode. */
    public static boolean isNightMode() {
        return com.miui.common.utils.DeviceWindowUtils.isDarkModeEnabled();
    }

    /**
     * True only on a domestic Android 14 or later build whose device code is rothko and whose
     * SecurityManager declares the app-isolate method; isIsolatedMode builds on this.
     */
    public static boolean isRothkoDevice() {
        return (Build.IS_INTERNATIONAL_BUILD || !SdkLevel.isAtLeastU() || !appIsolateSupported || !"rothko".equals(Build.DEVICE)) ? false : true;
    }

    /**
     * Supported when the package installer's security_space_version metadata equals 1 and
     * app-chain management is on, or else when the installer's prohibit-install provider resolves.
     * For example, with installAbility true and app chain off, the result is true only if the
     * provider exists.
     */
    private static boolean checkInstallManagementSupport() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        boolean providerExists;
        boolean installAbility = ActivityLauncher.getIntMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.miui.packageinstaller", PackageManager.GET_META_DATA), "security_space_version") == 1;
        if (Application.getInstance().getPackageManager().resolveContentProvider("com.miui.packageInstaller.provider.ProhibitInstallOtherAppProvider", 0) != null) {
            providerExists = true;
        } else {
            providerExists = false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("supportInstallManagement-installAbility: ");
        sb.append(installAbility);
        sb.append(", isProviderExists: ");
        sb.append(providerExists);
        Log.d("TAG", sb.toString());
        if (supportsAppChainManagement() && installAbility) {
            return true;
        }
        return providerExists;
    }

    /**
     * Recomputes install management on each call instead of reading installManagementSupported,
     * and logs under the PrivacyFeature tag.
     */
    public static boolean isInstallManagement2Supported(Context context) {
        if (context == null) {
            return false;
        }
        boolean mergeStatus = SecureSettingsReader.getBoolean(context.getContentResolver(), "packageinstaller_guide_install_permisson_merge_status", false);
        boolean managementSupported = checkInstallManagementSupport();
        boolean supported = false;
        if (managementSupported) {
            // The answer drops to false only when the risk-app control level and the merge setting
            // are both true; for example, a merge status of false leaves it equal to the
            // install-management result.
            if (!supportsObviDorControlLevel() || !mergeStatus) {
                supported = true;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("supportInstallManagement2: ");
        sb.append(mergeStatus);
        sb.append(supported);
        Log.d("PrivacyFeature", sb.toString());
        return supported;
    }

    /**
     * Returns false only on a stable qcom build newer than Android 11 where the media stub library
     * exists but the media impl library does not; every other case gives true.
     */
    private static boolean isMediaStubSupported() {
        if (Build.IS_STABLE_VERSION && VERSION.SDK_INT > VERSION_CODES.R) {
            String vendor = FeatureParser.getString("vendor");
            if ("qcom".equals(vendor)) {
                File file = new File("system/lib64/libmediastub.so");
                File file2 = new File("system_ext/lib64/libmediaimpl.so");
                if (file.exists() && !file2.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean supportsMultiUserPermission() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        try {
            Bundle bundle = Application.getInstance().getPackageManager().getPackageInfo("com.lbe.security.miui", PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (bundle == null) {
                return false;
            }
            return bundle.getBoolean("miui.supportMultiUserPermission", false);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads systemui's miui.addOngoingNotifPermissionToMiui metadata through the given context; a
     * null context, a missing package, null metadata or an absent key all give false.
     */
    public static boolean supportsOngoingNotifPermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Bundle bundle = context.getPackageManager().getPackageInfo("com.android.systemui", PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (bundle == null) {
                return false;
            }
            return bundle.getBoolean("miui.addOngoingNotifPermissionToMiui", false);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception, including one from a null context or a null metadata bundle, falls back to
     * version 0. The result is therefore true only for a subscreen_version of 1 or more.
     */
    public static boolean supportsOnlyRearNotification(Context context) {
        int subscreenVersion;
        try {
            subscreenVersion = context.getPackageManager().getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA).metaData.getInt("miui.systemui.subscreen_version");
        } catch (Exception e) {
            Log.e("PrivacyFeature", "supportOnlyRearNotification: ", e);
            subscreenVersion = 0;
        }
        return subscreenVersion >= 1;
    }

    /**
     * Uses the cached securityPackageInfo instead of a fresh lookup; Bundle.getBoolean without a
     * default gives false when the key is absent.
     */
    private static boolean supportsPermissionGroup() {
        PackageInfo packageInfo = securityPackageInfo;
        if (packageInfo == null) {
            return false;
        }
        Bundle bundle = packageInfo.applicationInfo.metaData;
        if (bundle != null) {
            return bundle.getBoolean("miui.supportPermissionGroup");
        }
        return false;
    }

    /**
     * Same lookup pattern as the other security-package metadata checks, but through the given
     * context; a null context or an international build gives false before any lookup.
     */
    private static boolean supportsPermissionInstruction(Context context) {
        if (context == null || Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        try {
            Bundle bundle = context.getPackageManager().getPackageInfo("com.lbe.security.miui", PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (bundle == null) {
                return false;
            }
            return bundle.getBoolean("miui.supportPermissionInstruction", false);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs both the package installer's v2 risk-app metadata and a device tier of 2 or above; a
     * tier-1 device with the metadata still gives false.
     */
    public static boolean supportsObviDorControlLevel() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        boolean supportsObviDorPermissionControl = supportsObviDorPermissionControl();
        boolean supported = false;
        if (supportsObviDorPermissionControl) {
            boolean highTier;
            if (DeviceTierUtils.getTier() >= 2) {
                highTier = true;
            } else {
                highTier = false;
            }
            if (highTier) {
                supported = true;
            }
        }
        return supported;
    }

    /**
     * Probes by reflection for a public SecurityManager.pushWriteSettingsWhiteList(Map); any
     * failure is logged and counts as unsupported.
     */
    private static boolean supportsSettingsManage() {
        try {
            miui.security.SecurityManager.class.getMethod("pushWriteSettingsWhiteList", new Class[]{Map.class});
            return true;
        } catch (Exception e) {
            Log.e("PrivacyFeature", "supportSettingsManage: ", e);
            return false;
        }
    }

    /**
     * A missing package or a null metadata bundle throws inside the try and ends as false, and an
     * absent key also reads as false.
     */
    private static boolean supportsSmartAutoStart(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.lbe.security.miui", PackageManager.GET_META_DATA).metaData.getBoolean("miui.supportSmartAutoStart");
        } catch (Exception e) {
            Log.e("PrivacyFeature", "initData: ", e);
            return false;
        }
    }

    /**
     * On Android 13 or later, reads systemui's miui.supportFlaresDot level on first use and caches
     * it; a stored value of 0 or more is never reread. Below Android 13 the cache stays at -1, so
     * the result is false. Level 1 enables the dot; level 2 or more also makes hasFlaresDotLevel
     * true.
     */
    public static boolean isFlaresDotEnabled() {
        if (SdkLevel.isAtLeastT() && flaresDotLevel < 0) {
            flaresDotLevel = ActivityLauncher.getIntMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.android.systemui", PackageManager.GET_META_DATA), "miui.supportFlaresDot");
        }
        return flaresDotLevel > 0;
    }

    /**
     * True only for an app targeting API 31 or higher on a device that supports system blur
     * location; null package info or application info gives false.
     */
    public static boolean isBlurLocationSupported(PackageInfo packageInfo) {
        return (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.applicationInfo.targetSdkVersion < 31 || !supportsSystemBlurLocation()) ? false : true;
    }

    public static boolean isVoiceCapable2() {
        return TelephonyManager.getDefault().isVoiceCapable();
    }

    /**
     * The setting defaults to 1, so an unset value counts as shown; any stored value other than 1
     * hides the notification.
     */
    public static boolean isClipboardAccessNotificationShown(Context context) {
        boolean shown = true;
        if (Secure.getInt(context.getContentResolver(), "clipboard_show_access_notifications", 1) != 1) {
            shown = false;
        }
        return shown;
    }

    /**
     * Domestic builds on Android 12 or later ask the security package's
     * miui.supportSystemBlurLocation metadata on each call.
     */
    private static boolean supportsSystemBlurLocation() {
        if (Build.IS_INTERNATIONAL_BUILD || !SdkLevel.isAtLeastS()) {
            return false;
        }
        return ActivityLauncher.getBooleanMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.lbe.security.miui", PackageManager.GET_META_DATA), "miui.supportSystemBlurLocation");
    }

    /**
     * getDeclaredMethod only finds unmountAppIsolate(int) if SecurityManager declares it itself,
     * so an inherited method would not count.
     */
    private static boolean supportsAppIsolate() {
        try {
            miui.security.SecurityManager.class.getDeclaredMethod("unmountAppIsolate", new Class[]{Integer.TYPE});
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes flags 0 because only versionCode is needed; a null package info gives 0.
     */
    private static int getSecurityVersionCode() {
        PackageInfo packageInfo = ActivityLauncher.getPackageInfo(Application.getInstance(), "com.lbe.security.miui", 0);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * Goes straight to the package manager with GET_META_DATA and maps a missing package to null.
     */
    private static PackageInfo getSecurityPackageInfo() {
        try {
            return Application.getInstance().getPackageManager().getPackageInfo("com.lbe.security.miui", PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A missing telephony service gives false.
     */
    public static boolean isSmsCapable(Context context) {
        android.telephony.TelephonyManager telephonyManager = (android.telephony.TelephonyManager) context.getSystemService("phone");
        return telephonyManager != null && telephonyManager.isSmsCapable();
    }

    /**
     * Returns true at once when the hide_protect_app_del_img2 preference is set, and also when the
     * media provider module cannot be looked up. When the module's metadata declares
     * supportGlobalTrash, it writes the preference as false, turns image protection off and
     * returns true; missing metadata or a false flag gives false.
     */
    public static boolean checkGlobalTrash(Context context) {
        if (AppSettingsPrefs.getBoolean("hide_protect_app_del_img2", false)) {
            return true;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.providers.media.module", PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        Bundle bundle = packageInfo.applicationInfo.metaData;
        if (bundle == null || !bundle.getBoolean("supportGlobalTrash")) {
            return false;
        }
        AppSettingsPrefs.putBoolean("hide_protect_app_del_img2", false);
        ImageProtectUtils.setImageProtectEnabled(context, false);
        return true;
    }

    /**
     * NameNotFoundException from the lookup by name means the platform does not define the
     * permission.
     */
    private static boolean isPermissionDefined(String name) {
        try {
            Application.getInstance().getPackageManager().getPermissionInfo(name, 0);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /** The precise/approximate location choice exists from Android 12 (S) for apps asking for fine location. */
    public static boolean supportsAccurateLocation(Context context, PackageInfo packageInfo) {
        return SdkLevel.isAtLeastS() && packageInfo != null && PermissionManager.ArrayUtils.contains(packageInfo.requestedPermissions, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isIsolateSupported() {
        return appIsolateSupported;
    }

    /**
     * Read fresh on each call, though anyManagementSupported captures its value once at class
     * load; needs isRothkoDevice and the persist.sys.mi_isolated property set to true.
     */
    public static boolean isIsolatedMode() {
        return isRothkoDevice() && SystemProperties.getBoolean("persist.sys.mi_isolated", false);
    }

    public static void doNothing() {
    }

    /**
     * Reads the package installer's v2 detailed-control metadata on each call and logs the result
     * under the PrivacyFeature tag.
     */
    public static boolean supportsObviDorPermissionControl() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        boolean supported = ActivityLauncher.getBooleanMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.miui.packageinstaller", PackageManager.GET_META_DATA), "support_risk_app_permission_detailed_control_v2");
        StringBuilder sb = new StringBuilder();
        sb.append("supportObviDorControl: ");
        sb.append(supported);
        Log.d("PrivacyFeature", sb.toString());
        return supported;
    }

    /**
     * Needs Android 14 or later and a first API level of at least 34, minus the listed device
     * codes. A device that launched on API 33 and was later updated gives false, as does one whose
     * property is missing and reads as 0.
     */
    public static boolean isSupportedOnNewDevices() {
        boolean supported = false;
        if (!SdkLevel.isAtLeastU()) {
            return false;
        }
        if (SystemProperties.getInt("ro.product.first_api_level", 0) >= 34 && !supportedDeviceNames.contains(Build.DEVICE)) {
            supported = true;
        }
        return supported;
    }

    /**
     * Only international builds on Android 13 or later call isSafetyCenterEnabled on the
     * safety_center service by reflection; a missing service or any exception, including one from
     * a null result, gives false.
     */
    public static boolean isSafetyCenterEnabled(Context context) {
        if (SdkLevel.isAtLeastT() && Build.IS_INTERNATIONAL_BUILD) {
            Object systemService = context.getSystemService("safety_center");
            if (systemService != null) {
                try {
                    return ((Boolean) ReflectionUtils.invokeMethod(systemService, "isSafetyCenterEnabled", null)).booleanValue();
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Like supportsPermissionGroup, reads the cached security package metadata, here with an
     * explicit default of false.
     */
    public static boolean supportsShakeForeground() {
        PackageInfo packageInfo = securityPackageInfo;
        if (packageInfo == null) {
            return false;
        }
        Bundle bundle = packageInfo.applicationInfo.metaData;
        if (bundle != null) {
            return bundle.getBoolean("miui.supportShakeForeground", false);
        }
        return false;
    }

    /**
     * An inactive activity, a decor view with no display, or display 0 (Display.DEFAULT_DISPLAY)
     * all give false; any other display id counts as external.
     */
    public static boolean isOnExternalDisplay(Activity activity) {
        if (!ActivityStateUtils.isActive(activity)) {
            return false;
        }
        Display display = activity.getWindow().getDecorView().getDisplay();
        if (display == null || display.getDisplayId() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Domestic builds on Android 12 or later read the security package's
     * miui.labOnlyControlMiuiBlur metadata; the result is fixed in labBlurControlled at class
     * load.
     */
    private static boolean supportsLabBlur() {
        if (Build.IS_INTERNATIONAL_BUILD || !SdkLevel.isAtLeastS()) {
            return false;
        }
        return ActivityLauncher.getBooleanMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.lbe.security.miui", PackageManager.GET_META_DATA), "miui.labOnlyControlMiuiBlur");
    }

    /**
     * Shares the flaresDotLevel cache with isFlaresDotEnabled, so whichever runs first reads the
     * metadata; needs a level above 1.
     */
    public static boolean hasFlaresDotLevel() {
        if (SdkLevel.isAtLeastT() && flaresDotLevel < 0) {
            flaresDotLevel = ActivityLauncher.getIntMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.android.systemui", PackageManager.GET_META_DATA), "miui.supportFlaresDot");
        }
        return flaresDotLevel > 1;
    }

    public static boolean isU34Device() {
        return DeviceUtils.isAboveOS3Version();
    }

    /**
     * True when the device has no radio or is not voice capable; the no-RIL check comes first, so
     * the telephony service is not asked on such devices.
     */
    public static boolean isPhoneFeatureAvailable() {
        return isNoRilDevice() || !isVoiceCapable2();
    }

    /**
     * Same pattern as isPhoneFeatureAvailable, testing SMS capability through the application
     * context.
     */
    public static boolean isSmsFeatureAvailable() {
        return isNoRilDevice() || !isSmsCapable(Application.getInstance());
    }

    public static boolean isNoRilDevice() {
        return noRilDevice;
    }

    /**
     * Writes 1 or 0, which isClipboardAccessNotificationShown reads back as shown or hidden.
     */
    public static void setClipboardAccessNotification(Context context, boolean shown) {
        Secure.putInt(context.getContentResolver(), "clipboard_show_access_notifications", shown ? 1 : 0);
    }

    /**
     * Reads the security package's miui.supportInstallerCharge metadata on each call and logs it
     * under the "TAG" tag.
     */
    private static boolean supportsAppChainManagement() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        boolean supported = ActivityLauncher.getBooleanMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.lbe.security.miui", PackageManager.GET_META_DATA), "miui.supportInstallerCharge");
        StringBuilder sb = new StringBuilder();
        sb.append("supportAppChainManagement: ");
        sb.append(supported);
        Log.d("TAG", sb.toString());
        return supported;
    }

    /**
     * Runs from the static initializer after the three flags it reads are set; isIsolatedMode is
     * evaluated only when all three are false.
     */
    private static boolean supportsAnyManagement() {
        return Build.IS_INTERNATIONAL_BUILD ? false : (installManagementSupported || appChainManagementSupported || reservedFlag || isIsolatedMode()) ? true : false;
    }

    /**
     * Without lab blur control, PrivacyInitializer's blur-location setting decides. With it, true
     * when the app supports blur location or blur location is enabled; otherwise the app op is
     * checked for the app's uid, and only mode 1, which the platform defines as MODE_IGNORED,
     * gives true.
     */
    public static boolean isAppOpsAllowed(Context context, PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return false;
        }
        if (!labBlurControlled) {
            return PrivacyInitializer.isBlurLocationEnabled();
        }
        if (!isBlurLocationSupported(packageInfo) && !PrivacyInitializer.isBlurLocationEnabled()) {
            boolean ignored;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            if (AppOpsManagerCompat.checkOpNoThrow(appOpsManager, 10043, packageInfo.applicationInfo.uid, packageInfo.packageName) == 1) {
                ignored = true;
            } else {
                ignored = false;
            }
            return ignored;
        }
        return true;
    }

    /**
     * Device code yunluo is always excluded. International builds need device tier 2 or more on
     * top of the connection settings page; domestic builds need only the page.
     */
    public static boolean isSupportedOnDevice() {
        boolean supported = false;
        if ("yunluo".equals(Build.DEVICE)) {
            return false;
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            if (DeviceTierUtils.getTier() >= 2 && supportsConnectionSettingsPage()) {
                supported = true;
            }
            return supported;
        }
        return supportsConnectionSettingsPage();
    }

    /** Permissions granted to connected devices follow the device's support for them. */
    public static boolean isDevicePermissionSupported() {
        return isSupportedOnDevice();
    }

    /**
     * Only user 0 on UI versions above 14. After that, the drariro metadata decides.
     */
    public static boolean supportsConnectionSettingsPage() {
        if (DeviceFeatureUtils.isMiuiUiVersionAtMost14() || UserUtils.getCurrentUserId() != 0) {
            return false;
        }
        return ActivityLauncher.getBooleanMetaData(ActivityLauncher.getPackageInfo(Application.getInstance(), "com.drariro.service", PackageManager.GET_META_DATA), "miui.supportConnectionSettingsPage");
    }

    /**
     * Every method here except isInvisibleModePermission does nothing or returns false unless
     * supportsMiuiStable is set.
     */
    public abstract static class InvisibleMode {
        /**
         * Copies the stored state into persist.sys.invisible_mode and into InvisibleModeService.
         * State 1 enables the service; any other value disables it, while the property still
         * receives the raw number, so a stored 2 is written as "2".
         */
        public static void syncState(Context context) {
            if (PermissionFeatureFlags.supportsMiuiStable) {
                boolean enabled = false;
                int state = Secure.getInt(context.getContentResolver(), "key_invisible_mode_state", 0);
                // Only the current user, or user 999 when multi-user is supported, applies the stored state
                if (UserUtils.getCurrentUserId() == UserUtils.getUserId(android.os.Process.myUid())
                        || UserUtils.getUserId(android.os.Process.myUid()) == 999 && UserUtils.isSupportMultiUser()) {
                    SystemPropUtils.set("persist.sys.invisible_mode", String.valueOf(state));
                    if (state == 1) {
                        enabled = true;
                    }
                    InvisibleModeService.Controller.setEnabled(context, enabled);
                }
            }
        }

        /**
         * Reads only the secure setting, not the system property.
         */
        public static boolean isEnabled(Context context) {
            if (!PermissionFeatureFlags.supportsMiuiStable) {
                return false;
            }
            return Secure.getInt(context.getContentResolver(), "key_invisible_mode_state", 0) == 1;
        }

        /**
         * Only the video recorder, location and audio recorder permission ids count.
         */
        public static boolean isInvisibleModePermission(long permId) {
            return permId == PermissionManager.PERM_ID_VIDEO_RECORDER || permId == PermissionManager.PERM_ID_LOCATION
                    || permId == PermissionManager.PERM_ID_AUDIO_RECORDER;
        }

        /**
         * Updates the setting and the property but not InvisibleModeService; syncState is the path
         * that reaches the service.
         */
        public static void setEnabled(Context context, boolean enabled) {
            if (PermissionFeatureFlags.supportsMiuiStable) {
                Secure.putInt(context.getContentResolver(), "key_invisible_mode_state", enabled ? 1 : 0);
                SystemPropUtils.set("persist.sys.invisible_mode", enabled ? "1" : "0");
            }
        }
    }

    /**
     * The privacy monitor's running-permission check, noted-op watch and uid-importance listener
     * are features of newer devices, gated as isSupportedOnNewDevices.
     */
    public static boolean isCheckRunningEnabled() {
        return isSupportedOnNewDevices();
    }

    public static boolean isNoteWatchEnabled() {
        return isSupportedOnNewDevices();
    }

    public static boolean isUidImportanceEnabled() {
        return isSupportedOnNewDevices();
    }

    /** Newer devices' permission records carry the callee's user in a calleeUser column. */
    public static final boolean supportCalleeUser = isSupportedOnNewDevices();

    /** Incognito input (the privacy input mode page) is a feature of domestic builds. */
    public static final boolean isImeIncognitoSupported = !Build.IS_INTERNATIONAL_BUILD;

    /** Background location is left to the platform's own permission pages on international builds. */
    public static final boolean isBackgroundLocationRestricted = Build.IS_INTERNATIONAL_BUILD;
}
