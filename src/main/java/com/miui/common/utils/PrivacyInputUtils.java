/*
 * Switches a privacy input mode on and off for a given package and keeps the device in step with
 * it. Turning it on stores the flag and the default input method package in secure settings and
 * disables the package in PrivacyAppSettings. It also firewalls the package, saves its five
 * tracked permissions as a ';'-joined string, and then sets them all to one fixed value. Turning
 * it off undoes each step and restores the saved values. Two content observers react to settings
 * changes: one ends the mode when the input method changes, the other lifts the
 * system-alert-window restriction when the mode is switched off.
 */
package com.miui.common.utils;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PackageTagsList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.networkassistant.model.FirewallRule;
import com.miui.networkassistant.utils.PackageUtil;
import com.miui.permcenter.PermissionBinderUtils;
import com.miui.permcenter.PermissionUtils;
import com.miui.permcenter.compact.PermissionManagerCompat;
import com.miui.permcenter.permissions.PermissionRepository;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.inputmethod.ImeHelper;
import permission.PrivacyInputSettings;
import privacy.PrivacyAppSettings;
import reflect.ReflectMethodInvoker;

import java.util.Arrays;
import java.util.HashMap;

import miui.os.Build;

public abstract class PrivacyInputUtils {
    private static final String TAG = "u0";
    private static String PREFS_KEY_PREFIX = "privacy_input_";
    private static String SEPARATOR = ";";
    /**
     * Order matters: backupPermissions writes values in this same order, and restorePermissions
     * applies the i-th saved value to PERM_IDS[i].
     */
    private static long[] PERM_IDS = {PermissionManager.PERM_ID_LOCATION, PermissionManager.PERM_ID_READCONTACT, PermissionManager.PERM_ID_SYSTEMALERT, PermissionManager.PERM_ID_READCALLLOG, PermissionManager.PERM_ID_CALLLOG};
    /**
     * Filled on first use by applyNetworkRestrict and reused afterwards.
     */
    private static miui.security.SecurityManager securityManager;
    /**
     * Package list passed with the system-alert-window user restriction.
     */
    private static final String[] RESTRICTED_PACKAGES = {"com.miui.notes", "com.xiaomi.aiasst.service", "com.miui.handwriting", "com.xiaomi.aiasst.vision", "com.miui.phrase"};

    /**
     * Lets the anonymous observers below log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Reads the default input method's manifest metadata (flag 128 is GET_META_DATA) and returns
     * its miui_privacy_input_supported boolean. A package that is not found, including the empty
     * name returned when no input method is set, yields false.
     */
    public static boolean isPrivacyInputSupported(Context context) {
        boolean isSupported = false;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(getDefaultInputMethodPkg(context), 128).metaData;
            isSupported = bundle != null && bundle.getBoolean("miui_privacy_input_supported");
            Log.d("privacy input", getDefaultInputMethodPkg(context) + "supported" + isSupported);
            return isSupported;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return isSupported;
        }
    }

    /**
     * Picks a value by window type. Small window gives third. Foldable gives third in full window,
     * else second. Tablet gives fifth when not in full window; in full window it gives forth in
     * landscape (orientation 2) and third otherwise. Any other device gives third. Example: a
     * tablet in full window held in landscape returns forth. On foldables and tablets the context
     * must be a BaseActivity, because it is cast for the full-window check.
     */
    public static int chooseValueForDevice(Context context, int first, int second, int third, int forth, int fifth) {
        if (DeviceWindowUtils.isInSmallWindow(context)) {
            return third;
        }
        if (DeviceWindowUtils.isFoldDevice(context)) {
            return DeviceWindowUtils.isFullWindow((BaseActivity) context) ? third : second;
        } else if (DeviceWindowUtils.isTablet()) {
            return DeviceWindowUtils.isFullWindow((BaseActivity) context) ? context.getResources().getConfiguration().orientation == 2 ? forth : third : fifth;
        } else {
            return third;
        }
    }

    public static String getDefaultInputMethodPkg(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
        // Input method ids have the form package/service, so the text before the first '/' (char
        // 47) is the package; an unset id gives an empty string.
        return !TextUtils.isEmpty(id) ? id.substring(0, id.indexOf(47)) : "";
    }

    public static String getPrivacyInputPkg(Context context) {
        // Reads the saved package for user 0, whichever user the caller runs as.
        return Settings.Secure.getStringForUser(context.getContentResolver(), "miui_privacy_input_pkg_name", 0);
    }

    public static void setPrivacyInputSupported(Context context, int supported) {
        Settings.Secure.putInt(context.getContentResolver(), "miui_privacy_input_supported", supported);
    }

    public static boolean isPrivacyInputEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "miui_privacy_input_enabled", 0) == 1;
    }

    public static boolean isPrivacyInputEnabledForUser(Context context, int userId) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), "miui_privacy_input_enabled", 0, userId) == 1;
    }

    public static boolean isPkgInSupportedList(Context context, String pkg) {
        return Arrays.asList(context.getResources().getStringArray(R.array.privacy_mode_method_array)).contains(pkg);
    }

    public static boolean isPrivacyInputPkg(Context context, String pkgName) {
        // Always false on international builds; pkgName must not be null, since equals is called
        // on it.
        return !Build.IS_INTERNATIONAL_BUILD && pkgName.equals(getPrivacyInputPkg(context));
    }

    public static boolean isPrivacyPerm(long permissionId) {
        return permissionId == PermissionManager.PERM_ID_LOCATION || permissionId == PermissionManager.PERM_ID_READCONTACT || permissionId == PermissionManager.PERM_ID_SYSTEMALERT || permissionId == PermissionManager.PERM_ID_READCALLLOG || permissionId == PermissionManager.PERM_ID_CALLLOG;
    }

    public static void registerPrivacyModeObserver(final Context context, Handler handler) {
        // Only a change that leaves the mode off has an effect; turning the mode on does nothing
        // here.
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("miui_privacy_input_enabled"), false, new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                Log.i(PrivacyInputUtils.getTag(), "privacy input mode change");
                if (!PrivacyInputUtils.isPrivacyInputEnabled(context)) {
                    Log.i(PrivacyInputUtils.getTag(), "unrestricted OP_SYSTEM_ALERT_WINDOW as the privacy mode close");
                    PrivacyInputUtils.restrictSystemAlertWindow(context, false);
                }
            }
        });
    }

    public static void registerInputMethodObserver(final Context context, Handler handler) {
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("default_input_method"), false, new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Switching to the input method that PrivacyInputSettings marks as ignored leaves
                // the mode untouched. Any other switch while the mode is on turns it off for the
                // saved package.
                if (TextUtils.equals(ImeHelper.getCurrentIme(context), PrivacyInputSettings.getIgnoredInputMethod())) {
                    return;
                }
                Log.i(PrivacyInputUtils.getTag(), "input method change: ");
                if (PrivacyInputUtils.isPrivacyInputEnabled(context)) {
                    Log.i(PrivacyInputUtils.getTag(), "switch input method, close privacy input mode");
                    PrivacyInputUtils.setPrivacyInputMode(false, context, PrivacyInputUtils.getPrivacyInputPkg(context));
                }
            }
        });
    }

    /**
     * Nothing is restored when no backup string exists. Otherwise each of the five parts is parsed
     * as an integer and applied to the matching PERM_IDS entry for the current user.
     */
    private static void restorePermissions(Context context, String pkg) {
        ContentResolver cr = context.getContentResolver();
        String key = PREFS_KEY_PREFIX + pkg;
        String value = Settings.Secure.getString(cr, key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] array = value.split(SEPARATOR);
        if (array != null) {
            for (int i = 0; i < PERM_IDS.length; i++) {
                PermissionManagerCompat.setApplicationPermissionWithVirtual(PermissionManager.getInstance(context), UserUtils.getCurrentUserId(), PERM_IDS[i], Integer.valueOf(array[i]), 2, pkg);
            }
        }
    }

    /**
     * Op 24 is the system-alert-window app op. Below API 24 nothing happens. From API 31 the
     * package list is passed as a PackageTagsList, and before that as a plain String array.
     * Reflection errors are logged, not thrown.
     */
    public static void restrictSystemAlertWindow(Context context, boolean restrict) {
        int version = VERSION.SDK_INT;
        if (version < 24) {
            return;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(AppOpsManager.class);
        if (version >= 31) {
            try {
                PackageTagsList.Builder builder = new PackageTagsList.Builder();
                for (String restrictPackage : RESTRICTED_PACKAGES) {
                    builder.add(restrictPackage);
                }
                PackageTagsList packageTagsList = builder.build();
                ReflectMethodInvoker.callMethod(TAG, appOps, "setUserRestriction", new Class[]{Integer.TYPE, Boolean.TYPE, IBinder.class, PackageTagsList.class}, 24, Boolean.valueOf(restrict), PermissionBinderUtils.getBinder(), packageTagsList);
                return;
            } catch (Exception e) {
                Log.e(TAG, "restrictOpsWindow error", e);
                return;
            }
        }
        try {
            ReflectMethodInvoker.callMethod(TAG, appOps, "setUserRestriction", new Class[]{Integer.TYPE, Boolean.TYPE, IBinder.class, String[].class}, 24, Boolean.valueOf(restrict), PermissionBinderUtils.getBinder(), RESTRICTED_PACKAGES);
        } catch (Exception e) {
            Log.e(TAG, "restrictOpsWindow error", e);
        }
    }

    public static void applyPermissions(Context context, boolean restrict, String pkg) {
        if (restrict) {
            // The backup must be taken before the permissions are overwritten, because disabling
            // restores from it.
            backupPermissions(context, pkg);
            for (long permId : PERM_IDS) {
                PermissionManagerCompat.setApplicationPermissionWithVirtual(PermissionManager.getInstance(context), UserUtils.getCurrentUserId(), permId, 1, 2, pkg);
            }
        } else {
            restorePermissions(context, pkg);
        }
        // Reloads the permission repository so its cached view matches the new values.
        PermissionRepository.Companion.getInstance().forceLoadAll();
    }

    public static void applyNetworkRestrict(Context context, boolean restrict, String pkg) {
        // Fetched lazily from the application's "security" system service rather than from the
        // passed context.
        if (securityManager == null) {
            securityManager = (miui.security.SecurityManager) ((Context) Application.getInstance()).getSystemService("security");
        }
        if (restrict) {
            try {
                // Firewall errors are only logged, so a failed rule change does not stop the rest
                // of setPrivacyInputMode.
                securityManager.setMiuiFirewallRule(pkg, PackageUtil.getUidByPackageName(context, pkg), FirewallRule.Restrict.value(), 3);
            } catch (Exception e) {
                Log.e(TAG, "setNetworkRestrict", e);
            }
        } else {
            try {
                securityManager.setMiuiFirewallRule(pkg, PackageUtil.getUidByPackageName(context, pkg), FirewallRule.Allow.value(), 3);
            } catch (Exception e) {
                Log.e(TAG, "setNetworkRestrict", e);
            }
        }
    }

    private static void savePrivacyInputPkg(Context context, boolean enable) {
        ContentResolver contentResovler = context.getContentResolver();
        // Disabling writes null, which clears the saved package name.
        String value = enable ? getDefaultInputMethodPkg(context) : null;
        Settings.Secure.putString(contentResovler, "miui_privacy_input_pkg_name", value);
    }

    private static void setPrivacyInputEnabled(Context context, boolean enable) {
        Settings.Secure.putInt(context.getContentResolver(), "miui_privacy_input_enabled", enable ? 1 : 0);
    }

    /**
     * The enabled flag and package name are stored first. The app is then disabled or re-enabled,
     * its network rule set, and its permissions restricted or restored. The app-enabled value is
     * always the inverse of enabled.
     */
    public static void setPrivacyInputMode(boolean enabled, Context context, String privacyPkg) {
        setPrivacyInputEnabled(context, enabled);
        savePrivacyInputPkg(context, enabled);
        PrivacyAppSettings.setAppEnabled(context, privacyPkg, !enabled);
        applyNetworkRestrict(context, enabled, privacyPkg);
        applyPermissions(context, enabled, privacyPkg);
    }

    private static void backupPermissions(Context context, String pkgName) {
        StringBuilder sb = new StringBuilder();
        // A permission absent from the returned map is saved as 0. Example: values 3, 1, 0, 3 and
        // 3 in PERM_IDS order are stored as "3;1;0;3;3" under privacy_input_ plus the package
        // name.
        HashMap<Long, Integer> permissions = PermissionUtils.getAppPermissions(context, UserUtils.getCurrentUserId(), pkgName);
        sb.append(permissions.getOrDefault(PermissionManager.PERM_ID_LOCATION, 0));
        sb.append(SEPARATOR);
        sb.append(permissions.getOrDefault(PermissionManager.PERM_ID_READCONTACT, 0));
        sb.append(SEPARATOR);
        sb.append(permissions.getOrDefault(PermissionManager.PERM_ID_SYSTEMALERT, 0));
        sb.append(SEPARATOR);
        sb.append(permissions.getOrDefault(PermissionManager.PERM_ID_READCALLLOG, 0));
        sb.append(SEPARATOR);
        sb.append(permissions.getOrDefault(PermissionManager.PERM_ID_CALLLOG, 0));
        ContentResolver cr = context.getContentResolver();
        String key = PREFS_KEY_PREFIX + pkgName;
        String value = sb.toString();
        Settings.Secure.putString(cr, key, value);
    }
}
