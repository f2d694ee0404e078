package app.antivirus.accessibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The antivirus area's stored lists and switches: fraud apps, monitored apps, the signature
 * exception list and the warning flags. Lists are kept in order as comma-joined package names.
 */
public final class AntiFraudAppList {
    private static final String PREF_FILE = "anti_fraud_app_list";

    private AntiFraudAppList() {
    }

    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static ArrayList<String> getList(String key) {
        String value = prefs().getString(key, "");
        return TextUtils.isEmpty(value) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    private static void putList(String key, List<String> list) {
        prefs().edit().putString(key, TextUtils.join(",", list)).apply();
    }

    private static boolean getFlag(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putFlag(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isEnabled() {
        return getFlag("auto_recognition", false);
    }

    public static void setAutoRecognitionEnabled(boolean enabled) {
        putFlag("auto_recognition", enabled);
    }

    public static boolean isDisclaimerNeeded() {
        return getFlag("disclaimer_needed", true);
    }

    public static void setDisclaimerNeeded(boolean needed) {
        putFlag("disclaimer_needed", needed);
    }

    public static boolean isDevelopModeWarningEnabled() {
        return getFlag("develop_mode_warning", true);
    }

    public static void setDevelopModeWarningEnabled(boolean enabled) {
        putFlag("develop_mode_warning", enabled);
    }

    public static void setUnshelfWarningIgnored(boolean ignored) {
        putFlag("unshelf_warning_ignored", ignored);
    }

    public static void setVirusAppIgnored(String packageName, boolean ignored) {
        ArrayList<String> list = getList("virus_ignored");
        list.remove(packageName);
        if (ignored) {
            list.add(packageName);
        }
        putList("virus_ignored", list);
    }

    /** Apps whose virus warning the user ignored are not scanned again. */
    public static boolean isExcluded(String packageName) {
        return getList("virus_ignored").contains(packageName);
    }

    public static List<String> getFraudApps() {
        return getList("fraud_apps");
    }

    public static void saveFraudApps(ArrayList<String> packages) {
        putList("fraud_apps", packages);
    }

    public static boolean isPermissionRejected(String packageName) {
        return getList("permission_rejected").contains(packageName);
    }

    public static void setPermissionRejected(String packageName, boolean rejected) {
        ArrayList<String> list = getList("permission_rejected");
        list.remove(packageName);
        if (rejected) {
            list.add(packageName);
        }
        putList("permission_rejected", list);
    }

    public static List<String> getMonitoredPkgList(Context context) {
        return getList("monitored_pkgs");
    }

    public static void saveMonitoredPkgList(List<String> packages) {
        putList("monitored_pkgs", packages);
    }

    public static List<String> getTargetPkgList(Context context) {
        return getList("target_pkgs");
    }

    public static void saveTargetPkgList(List<String> packages) {
        putList("target_pkgs", packages);
    }

    /** The guard service keeps a foreground notification while any app is monitored. */
    public static boolean shouldRegisterForeground() {
        return !getList("monitored_pkgs").isEmpty();
    }

    /** Unofficial apps the user chose to keep. */
    public static List<String> list() {
        return getList("kept_unofficial");
    }

    public static void save(List<String> packages) {
        putList("kept_unofficial", packages);
    }

    public static ArrayList<String> getSignExceptionPackages() {
        return getList("sign_exception");
    }

    public static void setSignExceptionPackages(List<String> packages) {
        putList("sign_exception", packages);
    }

    /** The value is whether the Wi-Fi check stays on; isAvailable reads it back. */
    public static void setIgnoreWifi(boolean wifiCheck) {
        putFlag("wifi_check", wifiCheck);
    }

    public static boolean isAvailable() {
        return getFlag("wifi_check", true);
    }

    /** The JSON of the last Wi-Fi detection, or null when none was stored. */
    public static String getWifiInfo() {
        return prefs().getString("wifi_info", null);
    }

    /** Whether the engine scans in background mode. */
    public static boolean getScanOptions() {
        return AntivirusPrefs.isBackgroundAntiFraudScan(Application.getInstance());
    }
}
