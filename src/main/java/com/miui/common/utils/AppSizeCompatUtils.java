/*
 * Works out how an installed app's window aspect ratio is managed, and changes it. getCompatInfo
 * first checks that the feature is enabled and that the app is neither excluded nor missing a
 * launcher activity. It then uses the first source that has a setting: a saved game-mode config
 * (type 1), an embedded entry from the remote service, or the system size-compat manager reached
 * by reflection (both type 2). If any check fails or any step throws, it returns type 0.
 * setApplicationRatio routes a new ratio by that type. The static exclusion list is extended once,
 * on the first enabled lookup, with packages the remote service marks as not switchable.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.utils.HardwareSupportUtils;
import flags.DebugFlags;
import gamemode.GameModeConfig;
import gamemode.GameModeConstants;
import privitor.PriviTorManager;
import miui.os.Build;
import reflect.ReflectionUtils;
import ad.card.SizeCompatState;

public abstract class AppSizeCompatUtils {
    /**
     * Matched by exact package name in isExcludedApp; seeded in the static block and extended by
     * loadUnsupportedApps.
     */
    private static final List excludedPackages = new ArrayList();
    private static final List supportedDevices;
    /**
     * Set after the first load attempt, whether it succeeded or not, so later lookups don't call
     * the remote service for this list again.
     */
    private static boolean unsupportedLoaded;

    static {
        ArrayList arrayList = new ArrayList();
        supportedDevices = arrayList;
        unsupportedLoaded = false;
        excludedPackages.add("com.android.email");
        List<String> list = excludedPackages;
        list.add("com.android.soundrecorder");
        list.add("com.duokan.phone.remotecontroller");
        list.add("com.mi.health");
        list.add("com.duokan.reader");
        arrayList.add("turner");
    }

    public static SizeCompatState getCompatInfo(String packageName, UserHandle userHandle, ApplicationInfo applicationInfo, Context context) {
        // Type 0 result with an undefined ratio and default gravity, returned on every early exit
        // and from the catch.
        SizeCompatState sizeCompatState = new SizeCompatState(packageName, 0, GameModeConstants.ratioUndefined, false, GameModeConstants.defaultGravity);
        try {
            if (!isCompatEnabled()) {
                return sizeCompatState;
            }
            // Loaded here rather than in the static block, so the remote call happens only once
            // compat is known to be enabled.
            if (!unsupportedLoaded) {
                loadUnsupportedApps();
            }
            if (isExcludedApp(applicationInfo) || !hasLauncherActivity(context, packageName, userHandle)) {
                return sizeCompatState;
            }
            // A saved config takes priority; its aspectRatio string is parsed as a float, so a
            // non-numeric value throws and gives type 0.
            GameModeConfig gameModeConfig = GameSettingsHelper.getGameModeConfig(context, packageName, applicationInfo.uid);
            if (gameModeConfig != null) {
                return new SizeCompatState(packageName, 1, Float.parseFloat(gameModeConfig.aspectRatio), false, gameModeConfig.gravity);
            }
            Map embeddedApps = SizeCompatRemoteServiceUtils.getInstance().getEmbeddedApps();
            boolean containsKey;
            // A true value returns an embedded type 2 at once; a false value continues, but the
            // fact that the service knows the app becomes the fourth constructor argument below.
            if (embeddedApps != null && embeddedApps.containsKey(packageName)) {
                if (((Boolean) embeddedApps.get(packageName)).booleanValue()) {
                    return new SizeCompatState(packageName, 2, GameModeConstants.ratioUndefined, true, GameModeConstants.gravityCenter);
                }
                containsKey = true;
            } else {
                containsKey = false;
            }
            // Reflectively fetches the system manager's per-app map; an entry's mGravity and
            // mAspectRatio fields become the result, otherwise full-screen and centered are used.
            Object obj = ((Map) ReflectionUtils.invokeStaticMethod(Class.forName("android.sizecompat.MiuiSizeCompatManager"), Map.class, "getMiuiSizeCompatEnabledApps", null)).get(packageName);
            if (obj != null) {
                float aspectRatio = getAspectRatio(obj);
                int gravity = getGravity(obj);
                return new SizeCompatState(packageName, 2, aspectRatio, containsKey, gravity);
            }
            return new SizeCompatState(packageName, 2, GameModeConstants.ratioFullscreen, containsKey, GameModeConstants.gravityCenter);
        } catch (Exception e) {
            Log.e("ApplicationSizeCompatManger", "fail call : " + e.getMessage());
            return sizeCompatState;
        }
    }

    private static int getGravity(Object obj) {
        return ((Integer) ReflectionUtils.getField(obj, "mGravity")).intValue();
    }

    private static float getAspectRatio(Object obj) {
        return ((Float) ReflectionUtils.getField(obj, "mAspectRatio")).floatValue();
    }

    /**
     * Whitelisted devices pass outright; any other device needs the debuggable flag off, hardware
     * support reported, and no restriction.
     */
    private static boolean isCompatEnabledForDevice() {
        if (isInDeviceWhitelist()) {
            return true;
        }
        boolean z = DebugFlags.debuggable;
        return (z || !HardwareSupportUtils.isSupported() || HardwareSupportUtils.isRestricted()) ? false : true;
    }

    public static boolean isInDeviceWhitelist() {
        return supportedDevices.contains(Build.DEVICE);
    }

    /**
     * All three must hold: the compat system property is true, the build is not international, and
     * the device qualifies; the property is checked first.
     */
    public static boolean isCompatEnabled() {
        return (!SystemPropUtils.getBoolean("ro.config.miui_compat_enable", false) || Build.IS_INTERNATIONAL_BUILD || !isCompatEnabledForDevice()) ? false : true;
    }

    /**
     * Excludes system apps (FLAG_SYSTEM, bit 1), UIDs below 10000 (below the first regular app
     * UID), names containing either hard-coded prefix, and listed names; for example, uid 1000 is
     * excluded even without the system flag.
     */
    private static boolean isExcludedApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & 1) > 0 || applicationInfo.uid < 10000 || applicationInfo.packageName.contains("com.miui") || applicationInfo.packageName.contains("com.xiaomi") || excludedPackages.contains(applicationInfo.packageName);
    }

    private static void loadUnsupportedApps() {
        try {
            Map embeddedApps = SizeCompatRemoteServiceUtils.getInstance().getEmbeddedApps();
            if (embeddedApps != null) {
                for (Map.Entry entry : (Set<Map.Entry>) embeddedApps.entrySet()) {
                    if (((String) entry.getKey()).endsWith("$NoSwitch")) {
                        List list = excludedPackages;
                        // strip the 9-character "$NoSwitch" suffix
                        list.add(((String) entry.getKey()).substring(0, ((String) entry.getKey()).length() - 9));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ApplicationSizeCompatManger", "joinUnSupportApplication fail : " + e.getMessage());
        } finally {
            // Marked loaded even after a failure, so a failing service isn't retried on each
            // lookup.
            unsupportedLoaded = true;
        }
    }

    private static boolean hasLauncherActivity(Context context, String str, UserHandle userHandle) {
        return !((LauncherApps) context.getSystemService("launcherapps")).getActivityList(str, userHandle).isEmpty();
    }

    /**
     * For type 2 states: choosing the undefined ratio on an active state turns embedding on and
     * resets the system ratio to full screen. Any other ratio first turns embedding off if the
     * state was embedded, then stores and applies the ratio. Failures are only logged, and steps
     * already done stay in place.
     */
    private static void applyCompatRatio(SizeCompatState sizeCompatState, float f) {
        try {
            if (sizeCompatState.isActive() && f == GameModeConstants.ratioUndefined) {
                sizeCompatState.setRatio(GameModeConstants.ratioUndefined);
                SizeCompatRemoteServiceUtils.getInstance().setEmbeddedEnable(sizeCompatState.getPkgName(), true);
                setCompatRatio(sizeCompatState.getPkgName(), GameModeConstants.ratioFullscreen);
                return;
            }
            if (sizeCompatState.isActive() && sizeCompatState.isEmbedded()) {
                SizeCompatRemoteServiceUtils.getInstance().setEmbeddedEnable(sizeCompatState.getPkgName(), false);
            }
            sizeCompatState.setRatio(f);
            setCompatRatio(sizeCompatState.getPkgName(), f);
        } catch (Exception e) {
            Log.e("ApplicationSizeCompatManger", e.getMessage());
        }
    }

    /**
     * Reflection errors propagate to the caller, where applyCompatRatio catches them.
     */
    private static void setCompatRatio(String str, float f) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ReflectionUtils.invokeStaticMethod(Class.forName("android.sizecompat.MiuiSizeCompatManager"), null, "setMiuiSizeCompatRatio", new Class[]{String.class, Float.TYPE}, str, Float.valueOf(f));
    }

    /**
     * Type 0 is ignored. Type 1 stores the ratio and restores the game size through
     * PriviTorManager with a new config carrying the ratio as a string. Any other type goes to
     * applyCompatRatio.
     */
    public static void setApplicationRatio(SizeCompatState sizeCompatState, float f, Context context, ApplicationInfo applicationInfo) {
        if (sizeCompatState.getType() == 0) {
            return;
        }
        if (sizeCompatState.getType() == 1) {
            sizeCompatState.setRatio(f);
            PriviTorManager.restoreGameSize(context, new GameModeConfig(sizeCompatState.getPkgName(), applicationInfo.uid, sizeCompatState.getGravity(), Float.toString(f)));
        } else {
            applyCompatRatio(sizeCompatState, f);
        }
    }
}
