/*
 * Manages the shutdown-password feature: whether the device supports it, whether it is currently
 * on, and switching it on or off. Switching writes a secure setting, saves or restores the
 * lock-screen expandable setting, and then syncs a power-off flag through PowerOffPasswordClient
 * on a background thread. That sync writes only when the stored flag differs. A separate content
 * observer follows the device-lock global setting: it suspends scheduled shutdown while the device
 * is locked and turns it back on after unlock.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import com.miui.fenrimex.FenriMexConfig;

import app.common.DeviceFeatureUtils;
import miui.os.Build;
import reflect.ReflectionUtils;

public abstract class ShutDownPasswordUtils {

    public static void applyPowerOffPassword(Context context, boolean enabled) {
        syncPowerOffFlag(context, enabled);
    }

    /**
     * Looks up LockPatternUtilsWrapper by reflection and counts any nonzero active password
     * quality as a password being set. A missing class or any failure in the reflective call gives
     * false.
     */
    public static boolean isPasswordSet(Context context) {
        boolean passwordSet;
        try {
            passwordSet = ((Integer) ReflectionUtils.invokeStatic(Class.forName("miui.util.LockPatternUtilsWrapper"), Integer.class, "getActivePasswordQuality", new Class[]{Context.class}, context)).intValue() != 0;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            passwordSet = false;
        } catch (Exception e) {
            e.printStackTrace();
            passwordSet = false;
        }
        return passwordSet;
    }

    public static boolean isShutDownPasswordEnabled(Context context) {
        // Needs both the secure flag equal to 1 and a set password, so the flag alone reports
        // false when no password exists.
        return Settings.Secure.getInt(context.getContentResolver(), "miui_shut_down_password_enabled", 0) == 1 && isPasswordSet(context);
    }

    private static void syncPowerOffFlag(Context context, boolean enabled) {
        writePowerOffFlagToFastboot(context, enabled);
    }

    /**
     * Enabling first saves the current value (default 1) under the _temp key and then forces it to
     * 0, so that disabling can put it back. Disabling when nothing was saved restores 1.
     */
    private static void updateExpandableUnderLockScreen(Context context, boolean enabled) {
        if (enabled) {
            Settings.System.putInt(context.getContentResolver(), "expandable_under_lock_screen_temp", Settings.System.getInt(context.getContentResolver(), "expandable_under_lock_screen", 1));
            Settings.System.putInt(context.getContentResolver(), "expandable_under_lock_screen", 0);
        } else {
            int savedValue = Settings.System.getInt(context.getContentResolver(), "expandable_under_lock_screen_temp", 1);
            StringBuilder sb = new StringBuilder();
            sb.append("setExpandableUnderLockscreen: ");
            sb.append(savedValue);
            Log.i("ShutDownPasswordUtils", sb.toString());
            Settings.System.putInt(context.getContentResolver(), "expandable_under_lock_screen", savedValue);
        }
    }

    /**
     * Queries the flag first so that a write happens only on a mismatch, then queries again to log
     * the resulting value. All three failure types are logged and swallowed, and an interrupt
     * restores the thread's interrupted status. The client is unbound in finally on every path.
     */
    private static void writePowerOffFlagToFastboot(Context context, boolean enabled) {
        PowerOffPasswordClient fastbootPowerOffFlag = new PowerOffPasswordClient(context);
        try {
            if (fastbootPowerOffFlag.queryPowerOffPasswordFlag() != enabled) {
                fastbootPowerOffFlag.setPowerOffPasswordFlag(enabled);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("getPowerOffPasswordFlagToFastboot: ");
            sb.append(fastbootPowerOffFlag.queryPowerOffPasswordFlag());
            Log.i("ShutDownPasswordUtils", sb.toString());
        } catch (RemoteException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setPowerOffPasswordFlagToFastboot: ");
            sb2.append(e);
            Log.i("ShutDownPasswordUtils", sb2.toString());
        } catch (PowerOffPasswordClient.ServiceException e) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("setPowerOffPasswordFlagToFastboot: ");
            sb3.append(e);
            Log.i("ShutDownPasswordUtils", sb3.toString());
        } catch (InterruptedException e) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("setPowerOffPasswordFlagToFastboot: ");
            sb4.append(e);
            Log.i("ShutDownPasswordUtils", sb4.toString());
            Thread.currentThread().interrupt();
        } finally {
            fastbootPowerOffFlag.unbind();
        }
    }

    public static boolean supportShutDownPassword(Context context) {
        int pluginVersion;
        // International builds and unsupported devices never get the feature. The "odin" device is
        // accepted without any package checks.
        if (Build.IS_INTERNATIONAL_BUILD || !DeviceFeatureUtils.isDeviceSupported()) {
            return false;
        }
        try {
            if (Build.DEVICE.equals("odin")) {
                return true;
            }
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA);
            pluginVersion = packageManager.getPackageInfo("miui.systemui.plugin", 0).versionCode;
            // Requires both the SystemUI metadata flag and a plugin version code of at least
            // 1000196. Missing metadata gives false, and a missing package ends in the catch,
            // which also returns false.
            return applicationInfo.metaData != null ? applicationInfo.metaData.getBoolean("miui.supportShutDownPassword", false) && pluginVersion >= 1000196 : false;
        } catch (Exception e) {
            Log.e("ShutDownPasswordUtils", "supportShutDownPassword", e);
            return false;
        }
    }

    /**
     * The setting write and lock-screen change run synchronously on the caller's thread. The
     * power-off flag sync, which waits on a remote client, runs on a new thread instead.
     */
    public static void setShutDownPasswordEnabled(Context context, boolean enabled) {
        Settings.Secure.putInt(context.getContentResolver(), "miui_shut_down_password_enabled", enabled ? 1 : 0);
        updateExpandableUnderLockScreen(context, enabled);
        new Thread(new PasswordFlagRunnable(context, enabled)).start();
    }

    public static void registerLostModeObserver(final Context context, Handler handler) {
        // Watches only this exact URI, because descendants are excluded, and onChange is delivered
        // on the given handler.
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("com.xiaomi.system.devicelock.locked"), false, new ContentObserver(handler) {
            @Override // android.database.ContentObserver
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // When the device is locked, a temp marker of 1 records that scheduled shutdown
                // was on before it is switched off. If it was already off, nothing is recorded, so
                // unlocking leaves it off.
                if (Settings.Global.getInt(context.getContentResolver(), "com.xiaomi.system.devicelock.locked", 0) != 0) {
                    Log.i("ShutDownPasswordUtils", "lost mode open");
                    if (FenriMexConfig.isShutdownOnTimeEnabled()) {
                        Settings.System.putInt(context.getContentResolver(), "miui_shut_down_ontime_temp", 1);
                        FenriMexConfig.setShutdownOnTimeEnabled(false);
                        return;
                    }
                    return;
                }
                Log.i("ShutDownPasswordUtils", "lost mode close");
                // The marker is cleared once used, so only the unlock that follows a recorded lock
                // turns scheduled shutdown on again.
                if (Settings.System.getInt(context.getContentResolver(), "miui_shut_down_ontime_temp", 0) == 1) {
                    FenriMexConfig.setShutdownOnTimeEnabled(true);
                    Settings.System.putInt(context.getContentResolver(), "miui_shut_down_ontime_temp", 0);
                }
            }
        });
    }
}
