/*
 * Reads and writes the secure settings behind the AI clipboard, blurred location and operator
 * number switches, each behind a PermissionFeatureFlags check. It also reapplies a clipboard
 * permission while the AI clipboard switch is off. AiClipboardController runs its clipboard work
 * on SecurityThread's handler: registerSettingObserver runs a sweep at once and again whenever the
 * clipboard setting changes, and scheduleClipboardClose rechecks a single package after a delay. A
 * boolean stored in AppSettingsPrefs limits the full sweep to once per switch-off and rearms it
 * whenever the switch is seen on.
 */
package app.dns;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings.Secure;
import android.util.Log;

import app.cache2.AppInfoHelper;
import app.common.DeviceFeatureUtils;
import app.settings.AppSettingsPrefs;

import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;

import java.util.List;

public abstract class PrivacyInitializer {

    /**
     * The shared instance carries no fields; the sweep flag it relies on is kept in
     * AppSettingsPrefs.
     */
    public static class AiClipboardController {
        public static AiClipboardController instance = new AiClipboardController();

        /**
         * Acts only when checkOp returns 5 for op 29 with this uid and package. It then sets the
         * read-clipboard permission to 6 for that package under the uid's user; any other mode
         * leaves the package untouched.
         */
        private static void applyClipboardPermission(int i, String str) {
            if (5 == AppOpsManagerCompat.checkOp((AppOpsManager) ((Context) Application.getInstance()).getSystemService("appops"), 29, i, str)) {
                PermissionManager.getInstance(Application.getInstance()).setApplicationPermissionNow(PermissionManager.PERM_ID_READ_CLIPBOARD, 6, UserUtils.getUserId(i), new String[]{str});
                Log.i("ClipboardFeature", "refreshAiClipboardEnable for function close:" + str);
            }
        }

        public static void refreshClipboardPermission(int i, String pkgName) {
            applyClipboardPermission(i, pkgName);
        }

        /**
         * With the switch on, this only rearms KEY_INIT_AI_CLIPBOARD. With it off and the flag
         * still true (a missing flag reads as true), it applies the same check to every installed
         * package and then clears the flag. Further off-state calls therefore skip the sweep until
         * the switch has been seen on again.
         */
        private void initAiClipboardPermissions() {
            if (PrivacyInitializer.isAiClipboardEnabled()) {
                AppSettingsPrefs.putBoolean("KEY_INIT_AI_CLIPBOARD", true);
                return;
            }
            if (AppSettingsPrefs.getBoolean("KEY_INIT_AI_CLIPBOARD", true)) {
                AppOpsManager ops = (AppOpsManager) ((Context) Application.getInstance()).getSystemService("appops");
                List<PackageInfo> packages = AppInfoHelper.getInstance(Application.getInstance()).getInstalledPackages();
                for (PackageInfo info : packages) {
                    if (5 == AppOpsManagerCompat.checkOp(ops, 29, info.applicationInfo.uid, info.applicationInfo.packageName)) {
                        PermissionManager.getInstance(Application.getInstance()).setApplicationPermissionNow(PermissionManager.PERM_ID_READ_CLIPBOARD, 6, UserUtils.getUserId(info.applicationInfo.uid), new String[]{info.applicationInfo.packageName});
                    }
                }
                AppSettingsPrefs.putBoolean("KEY_INIT_AI_CLIPBOARD", false);
                Log.i("ClipboardFeature", "refreshAiClipboardEnable for function close.");
            }
        }

        /**
         * Does nothing unless supportsFeature156 is set and isU34Device is false. The first sweep
         * is posted rather than called, so it runs on the handler thread. The observer is built
         * with the same handler, so its callbacks run there as well.
         */
        public void registerSettingObserver() {
            if (PermissionFeatureFlags.supportsFeature156 && !PermissionFeatureFlags.isU34Device()) {
                SecurityThread.getHandler().post(new Runnable() {
                    public final void run() {
                        AiClipboardController.this.initAiClipboardPermissions();
                    }
                });
                final Uri uriFor = Secure.getUriFor("mi_lab_ai_clipboard_enable");
                ((Context) Application.getInstance()).getContentResolver().registerContentObserver(uriFor, false, new ContentObserver(SecurityThread.getHandler()) {
                    public void onChange(boolean z, Uri uri) {
                        super.onChange(z, uri);
                        // Reruns the sweep only for this exact URI; notifyForDescendants is false
                        // at registration.
                        if (uri != null && uriFor.equals(uri)) {
                            AiClipboardController.this.initAiClipboardPermissions();
                        }
                    }
                });
            }
        }

        /**
         * Skipped if any of the four conditions fails, including while the switch is on. Otherwise
         * the single-package check runs 600 ms later on the handler, using the captured uid and
         * package name.
         */
        public void scheduleClipboardClose(final String str, final int i) {
            if (PermissionFeatureFlags.supportsFeature156 && !DeviceFeatureUtils.isMiuiUiVersionAtLeast15() && !PermissionFeatureFlags.isU34Device() && !PrivacyInitializer.isAiClipboardEnabled()) {
                SecurityThread.getHandler().postDelayed(new Runnable() {
                    public final void run() {
                        AiClipboardController.refreshClipboardPermission(i, str);
                    }
                }, 600);
            }
        }
    }

    /**
     * False without supportsFeature156 or on a device where isU34Device is true. Otherwise it is
     * true only when the secure setting equals 1, and a missing value reads as 0.
     */
    public static boolean isAiClipboardEnabled() {
        boolean z = false;
        if (!PermissionFeatureFlags.supportsFeature156) {
            return false;
        }
        if (!PermissionFeatureFlags.isU34Device()) {
            int i = Secure.getInt(((Context) Application.getInstance()).getContentResolver(), "mi_lab_ai_clipboard_enable", 0);
            if (i == 1) {
                z = true;
            }
            return z;
        }
        return z;
    }

    /**
     * The key depends on labBlurControlled. Only a stored value of exactly 1 counts as enabled, so
     * a mode of 2 written by setBlurLocationMode reads back as false.
     */
    public static boolean isBlurLocationEnabled() {
        String str;
        boolean z = false;
        if (!PermissionFeatureFlags.supportMiBlurLocation) {
            return false;
        }
        ContentResolver contentResolver = ((Context) Application.getInstance()).getContentResolver();
        if (PermissionFeatureFlags.labBlurControlled) {
            str = "pp_lab_control_miui_blur_only";
        } else {
            str = "mi_lab_blur_location_enable";
        }
        if (Secure.getInt(contentResolver, str, 0) == 1) {
            z = true;
        }
        return z;
    }

    /**
     * True only when supportsFeature170 is set and the setting equals 1, with a missing value read
     * as 0.
     */
    public static boolean isOperatorNumberEnabled() {
        if (!PermissionFeatureFlags.supportsFeature170) {
            return false;
        }
        return Secure.getInt(((Context) Application.getInstance()).getContentResolver(), "mi_lab_operator_get_number_enable", 0) == 1;
    }

    /**
     * Skipped on U34 devices, which isAiClipboardEnabled also reports as off. Otherwise it writes
     * 1 for true and 0 for false.
     */
    public static void setAiClipboardEnabled(boolean z) {
        if (PermissionFeatureFlags.isU34Device()) {
            return;
        }
        Secure.putInt(((Context) Application.getInstance()).getContentResolver(), "mi_lab_ai_clipboard_enable", z ? 1 : 0);
    }

    public static void setOperatorNumberEnabled(boolean z) {
        if (PermissionFeatureFlags.supportsFeature170) {
            Secure.putInt(((Context) Application.getInstance()).getContentResolver(), "mi_lab_operator_get_number_enable", z ? 1 : 0);
        }
    }

    /**
     * Stores i unchanged under the same key that isBlurLocationEnabled reads, chosen by
     * labBlurControlled.
     */
    public static void setBlurLocationMode(int i) {
        if (PermissionFeatureFlags.supportMiBlurLocation) {
            ContentResolver contentResolver = ((Context) Application.getInstance()).getContentResolver();
            Secure.putInt(contentResolver, PermissionFeatureFlags.labBlurControlled ? "pp_lab_control_miui_blur_only" : "mi_lab_blur_location_enable", i);
        }
    }
}
