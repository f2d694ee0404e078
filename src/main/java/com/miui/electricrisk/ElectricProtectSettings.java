/*
 * Static helpers that read and write the protection switches shown on the settings screens. The
 * flags live in several places: Settings.Secure and Settings.System integers where 1 means on,
 * AiGuardSettings for the app and money protection, and, for the support checks, the yellow page
 * package's granted permissions and the browser's manifest metadata. Every settings read or write
 * goes through the process-wide Application context. Nothing is cached in this class, so each
 * getter queries its store again.
 */
package com.miui.electricrisk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import melveNo.AiGuardSettings;

import app.common.DeviceFeatureUtils;

import com.miui.common.utils.MiuiVersionUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.securitycenter.Application;

import miui.os.Build;

public abstract class ElectricProtectSettings {
    public static final String[] callLogPermissions = {
        "android.permission.READ_CALL_LOG",
        "android.permission.WRITE_CALL_LOG"
    };

    /**
     * True only when com.miui.yellowpage holds both entries of callLogPermissions; only index 0
     * and index 1 are checked.
     */
    public static boolean hasYellowPagePermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(callLogPermissions[0], "com.miui.yellowpage")
            == PackageManager.PERMISSION_GRANTED
            && pm.checkPermission(callLogPermissions[1], "com.miui.yellowpage")
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On when either the app flag or the money flag in AiGuardSettings is on.
     */
    public static boolean getIfProtectEnable() {
        return AiGuardSettings.isProtectAppEnabled() || AiGuardSettings.isProtectAppMoneyEnabled();
    }

    public static boolean getIfProtectAppEnable() {
        return AiGuardSettings.isProtectAppEnabled();
    }

    public static boolean getIfProtectEnableMoney() {
        return AiGuardSettings.isProtectAppMoneyEnabled();
    }

    public static void setSmsRiskWarnEnable(boolean z) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "settings_sms_risk_warn_enable", z ? 1 : 0);
    }

    /**
     * The default of 1 makes the warning count as on until a value is written, and any stored
     * value other than 1 reads as off.
     */
    public static boolean getSmsRiskWarnEnable() {
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), "settings_sms_risk_warn_enable", 1) == 1;
    }

    public static void setSmsCodeClipboardWarnEnable(boolean z) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "settings_sms_code_clipboard_warn_enable", z ? 1 : 0);
    }

    public static boolean getSmsCodeClipboardWarnEnable() {
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), "settings_sms_code_clipboard_warn_enable", 1) == 1;
    }

    /**
     * True when either SMS switch is on; with neither key ever written, both defaults are 1, so
     * the result is true.
     */
    public static boolean getIfProtectMmsButtonEnable() {
        boolean status = getSmsRiskWarnEnable() || getSmsCodeClipboardWarnEnable();
        Log.i("ElectricCommonUtils", "getIfProtectMmsButtonEnable: status = " + status);
        return getSmsRiskWarnEnable() || getSmsCodeClipboardWarnEnable();
    }

    /**
     * Checks run left to right and stop at the first false: yellow page permissions, then the
     * notice flag, then cloud_antispam equal to 1, where an unset key counts as 0 (off).
     */
    public static boolean isCloudAntispamOn(Context context){
        return hasYellowPagePermissions(context) && isSupportSmartAntispamNotice()
            && Settings.System.getInt(Application.getInstance().getContentResolver(), "cloud_antispam", 0) == 1;
    }

    /**
     * Writes the same 0 or 1 to both keys, so the two switches change together. Turning them on
     * still leaves isCloudAntispamOn false unless the permission and notice checks also pass.
     */
    public static void enableCloudAntispam(boolean isopen){
        Settings.System.putInt(Application.getInstance().getContentResolver(), "cloud_antispam", isopen ? 1 : 0);
        Settings.System.putInt(Application.getInstance().getContentResolver(), "key_yellowpage_main_switch", isopen ? 1 : 0);
    }

    public static boolean isSupportSmartAntispamNotice() {
        return Settings.System.getInt(Application.getInstance().getContentResolver(), "pref_never_show_smart_antispam_user_notice", 0) == 1;
    }

    /**
     * Calls the listener once, directly on the caller's thread, so the caller waits for any
     * content query in getIfProtectMmsIsSupport.
     */
    public static void queryIfProtectMmsSupport(Context context, ElectricRiskMainFragment.StateListener listener) {
        listener.onStateChanged(getIfProtectMmsIsSupport(context));
    }

    public static boolean getIfProtectMmsIsSupport(Context context) {
        // UI version codes above 13 skip the provider; for example, 14 returns true at once.
        if (DeviceFeatureUtils.getMiuiUiVersionCode() > 13) {
            return true;
        }
        Uri uri = Uri.parse("content://com.android.mms.prefprovider/showTemplate");
        Cursor query = null;
        int i = 0;
        try {
            // Below Android O no query is made, so query stays null, the loop is skipped and the
            // method returns false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                query = ContentQueryHelper.queryWithSignal(context.getContentResolver(), uri, null, null, null);
            }
            // The last row's value decides support
            while (query != null && query.moveToNext()) {
                i = query.getInt(query.getColumnIndex("value"));
            }
        } catch (Exception e) {
            // The failure is logged, not thrown; i keeps the last value read, which is 0 if the
            // failure came before any row.
            Log.e("ElectricCommonUtils", "getIfProtectMmsIsSupport: " + e.toString());
        } finally {
            // Because it sits in finally, the cursor is closed on every path, including after an
            // exception.
            if (query != null) {
                query.close();
            }
        }
        return i == 1;
    }

    public static void enableProtectScreen(boolean z) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "screen_share_protection", z ? 1 : 0);
    }

    public static boolean getIfProtectScreenIsEnable() {
        // An unset key defaults to 1, so screen protection reads as on until it is written.
        boolean z = Settings.Secure.getInt(Application.getInstance().getContentResolver(), "screen_share_protection", 1) == 1;
        Log.i("ElectricCommonUtils", "getIfProtectScreenIsEnable: status = " + z);
        return z;
    }

    public static boolean getIfProtectWebIsEnable() {
        return Settings.Secure.getInt(Application.getInstance().getContentResolver(), "com.android.browser.web_page_warning_states", 1) == 1;
    }

    /**
     * A true web_page_warning_enable entry in the browser's metadata means supported; missing
     * metadata, a missing entry or no browser package all give false.
     */
    public static boolean getIfProtectWebIsSupport(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Bundle metaData = packageManager.getApplicationInfo("com.android.browser", PackageManager.GET_META_DATA)
                .metaData;
            boolean ifWebProtectAppMetaData = metaData != null && metaData.getBoolean("web_page_warning_enable", false);
            Log.i("ElectricCommonUtils", "getIfProtectWebIsSupport:  = " + ifWebProtectAppMetaData);
            return ifWebProtectAppMetaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ElectricCommonUtils", "getIfProtectWebIsSupport: ", e);
            return false;
        }
    }

    /**
     * Both this method and isSupportProtect return a fixed true, with no device check.
     */
    public static boolean isSupportProtectMms() {
        return true;
    }

    public static boolean isSupportProtect() {
        return true;
    }

    public static boolean isSupportProtectScreen() {
        // Only domestic, non-tablet builds on Android 12+ with a recent app-ops table
        if (!Build.IS_INTERNATIONAL_BUILD && !Build.IS_TABLET && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                && AppOpsUtilsCompat.OP_REAL_MIUI_END > 10042) {
            // Once the outer conditions hold, UI version 13 passes only on non-stable builds and
            // 14 or above always passes. For example, a stable version-13 build falls through to
            // false, as does 12.
            if (MiuiVersionUtils.getMiuiUiVersionCode() == 13 && !Build.IS_STABLE_VERSION) {
                return true;
            }
            if (MiuiVersionUtils.getMiuiUiVersionCode() > 13) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs, then hands the value to AiGuardSettings.
     */
    public static void setProtectAppEnableStatus(boolean z) {
        Log.i("ElectricCommonUtils", "setProtectAppEnableStatus: status = " + z);
        AiGuardSettings.setProtectAppEnabled(z);
    }

    /**
     * Same pattern as setProtectAppEnableStatus, applied to the money flag, which
     * getIfProtectEnable ORs with the app flag.
     */
    public static void setProtectAppMoneyStatus(boolean z) {
        Log.i("ElectricCommonUtils", "setProtectAppMoneyStatus: status = " + z);
        AiGuardSettings.setProtectAppMoneyEnabled(z);
    }
}
