/*
 * Maintains the set of apps whose recents thumbnails are blurred, plus the bookkeeping around it,
 * as static helpers with no instance state. Every change to the set follows the same
 * read-modify-write: getBlurSetting, then splitPackages into a HashSet, then add or remove, then
 * joinPackages and write back. Support is decided once into IS_SUPPORTED, and when it is false,
 * initialize and updateThumbnailBlurAsync return without doing anything. The periodic path queries
 * launcher apps and sends them to PrivacyRiskReporter. It stores the returned JSON as the category
 * and blurs each restricted app not on the close list. toCloudJson and restoreFromCloud carry the
 * blur string and the close list across backups.
 */
package com.miui.permcenter.privacyblur;

import melveNo.AiGuardSettings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.cache2.AppInfo;
import app.cache2.AppInfoHelper;
import device.DevicePerformanceLevel;
import app.settings.AppSettingsPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.DateTimeUtils;
import com.miui.permcenter.model.LocalAppInfoBean;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import security.crypto.PrivacyRiskReporter;

import app.permission.item.PermissionItem;

/**
 * Static helpers for per-app thumbnail blur. The blurred packages live in one comma-joined string
 * in Settings.System under KEY_BLUR_SETTING. The share-protection list and the user's close list
 * are kept as AppSettingsPrefs string lists.
 */
public abstract class ThumbnailBlurUtils {
    public static final String KEY_BLUR_CLOSE_LIST = "miui_recents_privacy_thumbnail_blur_close";
    public static final String KEY_BLUR_SETTING = "miui_recents_privacy_thumbnail_blur";
    public static final String KEY_BLUR_SHARE_PROTECTION_LIST = "blur_screen_share_protection";
    private static final String KEY_LAST_UPLOAD_PRIVACY_THUMBNAIL_BLUR_TIME = "pref_key_last_upload_privacy_thumbnail_blur_time";
    public static final String KEY_THUMBNAIL_BLUR_CATEGORY = "privacy_thumbnail_blur_category";
    public static final String KEY_THUMBNAIL_BLUR_HISTORY = "privacy_thumbnail_blur_history";
    private static final String META_KEY_RECENTS_BLUR_V2_ENABLED = "recents_blur_v2_enabled";
    /**
     * Packages blurred by default in resetBlurSettings unless the user has put them on the close
     * list; each one goes through mapPackageName first.
     */
    public static final List PASSWORD_PACKAGES = ListUtils.listOf("com.miui.password", "com.miui.passwords");
    // Package name -> package name under which its blur setting is stored
    public static final Map PRIVACY_REPLACE_MAP = MapUtils.mapOf("com.miui.securitymanager", "com.miui.securitycenter", "com.miui.findmy", "com.xiaomi.finddevice", "com.miui.password", "com.miui.passwords");
    private static final String RECENTS_BLUR_MODE_BLUR = "recents_blur_mode_blur";
    private static final String RECENTS_BLUR_MODE_DIM = "recents_blur_mode_dim";
    private static final String SETTING_RECENTS_BLUR_MODE = "miui_home_recents_blur_mode";
    private static final String TAG = "ThumbnailBlurUtils";
    /**
     * Computed once, when the class is initialized, from the application context; a later change
     * to the launcher mode setting is not reflected unless the field is reassigned.
     */
    public static boolean IS_SUPPORTED = isBlurSupported(Application.I());

    /**
     * Runs the periodic check directly on the calling thread.
     */
    public static void refreshThumbnailBlur(boolean forceRefresh, Context context) {
        loadMonthlyThumbnailBlur(forceRefresh, context);
    }

    /**
     * Only packages that were not already blurred are recorded in the share-protection list, so
     * removeScreenShareProtection later unblurs only what was added here. For example, blur set
     * {a} and input [a, b] give blur set {a, b}, and only b is added to the list. A null input
     * writes nothing.
     */
    public static void addScreenShareProtection(Context context, ArrayList arrayList) {
        if (arrayList == null) {
            return;
        }
        ArrayList arrayList2 = AppSettingsPrefs.getStringList(KEY_BLUR_SHARE_PROTECTION_LIST, new ArrayList());
        HashSet hashSetSplitPackages = splitPackages(getBlurSetting(context));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            if (hashSetSplitPackages.add(packageName)) {
                arrayList2.add(packageName);
            }
        }
        Settings.System.putString(context.getContentResolver(), KEY_BLUR_SETTING, joinPackages(hashSetSplitPackages));
        AppSettingsPrefs.putStringList(KEY_BLUR_SHARE_PROTECTION_LIST, arrayList2);
    }

    /**
     * Enabling records the package only when it was newly blurred and not already listed, but
     * rewrites the setting either way. Disabling acts only on listed packages, so a package the
     * user blurred by hand stays blurred.
     */
    public static void setScreenShareProtection(Context context, String packageName, boolean enabled) {
        ArrayList arrayList = AppSettingsPrefs.getStringList(KEY_BLUR_SHARE_PROTECTION_LIST, new ArrayList());
        if (enabled) {
            HashSet hashSetSplitPackages = splitPackages(getBlurSetting(context));
            if (hashSetSplitPackages.add(packageName) && !arrayList.contains(packageName)) {
                arrayList.add(packageName);
            }
            Settings.System.putString(context.getContentResolver(), KEY_BLUR_SETTING, joinPackages(hashSetSplitPackages));
            AppSettingsPrefs.putStringList(KEY_BLUR_SHARE_PROTECTION_LIST, arrayList);
            return;
        }
        if (arrayList.contains(packageName)) {
            setPackageBlur(context, packageName, false);
            arrayList.remove(packageName);
            AppSettingsPrefs.putStringList(KEY_BLUR_SHARE_PROTECTION_LIST, arrayList);
        }
    }

    /**
     * Startup: the first run on a supporting device resets the blur lists to their defaults and
     * marks it done; every run then starts the monthly category refresh.
     */
    public static void initialize(Context context) {
        if (IS_SUPPORTED && !isBlurHistoryEnabled(context)) {
            resetBlurSettings(context);
            markHistoryEnabled(context);
        }
        updateThumbnailBlurAsync(context, false);
    }

    public static void markHistoryEnabled(Context context) {
        if (IS_SUPPORTED) {
            Settings.Secure.putInt(context.getContentResolver(), KEY_THUMBNAIL_BLUR_HISTORY, 1);
        }
    }

    /**
     * Removes every recorded share-protection package from the blur set and empties the list;
     * packages blurred through other paths are kept.
     */
    public static void removeScreenShareProtection(Context context) {
        ArrayList arrayList = AppSettingsPrefs.getStringList(KEY_BLUR_SHARE_PROTECTION_LIST, new ArrayList());
        HashSet hashSetSplitPackages = splitPackages(getBlurSetting(context));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            hashSetSplitPackages.remove((String) it.next());
        }
        AppSettingsPrefs.putStringList(KEY_BLUR_SHARE_PROTECTION_LIST, new ArrayList());
        Settings.System.putString(context.getContentResolver(), KEY_BLUR_SETTING, joinPackages(hashSetSplitPackages));
    }

    /**
     * Gated by IS_SUPPORTED, unlike setLastUploadTime, which always writes.
     */
    public static void saveCategory(String category) {
        if (IS_SUPPORTED) {
            AppSettingsPrefs.putString(KEY_THUMBNAIL_BLUR_CATEGORY, category);
        }
    }

    public static void setLastUploadTime(long time) {
        AppSettingsPrefs.putLong(KEY_LAST_UPLOAD_PRIVACY_THUMBNAIL_BLUR_TIME, time);
    }

    /**
     * Writes the joined set back even when nothing changed; for example, blurring a package
     * already in the set rewrites the same packages, possibly in another order.
     */
    public static void setPackageBlur(Context context, String packageName, boolean blurred) {
        HashSet hashSetSplitPackages = splitPackages(getBlurSetting(context));
        if (blurred && !hashSetSplitPackages.contains(packageName)) {
            hashSetSplitPackages.add(packageName);
        }
        if (!blurred && hashSetSplitPackages.contains(packageName)) {
            hashSetSplitPackages.remove(packageName);
        }
        Settings.System.putString(context.getContentResolver(), KEY_BLUR_SETTING, joinPackages(hashSetSplitPackages));
    }

    /**
     * Does one read and one write for the whole list, where setPackageBlur would need one of each
     * per package; a null list writes nothing.
     */
    public static void setPackagesBlur(Context context, boolean blurred, List list) {
        if (list == null) {
            return;
        }
        HashSet hashSetSplitPackages = splitPackages(getBlurSetting(context));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            if (blurred) {
                hashSetSplitPackages.add(packageName);
            } else {
                hashSetSplitPackages.remove(packageName);
            }
        }
        Settings.System.putString(context.getContentResolver(), KEY_BLUR_SETTING, joinPackages(hashSetSplitPackages));
    }

    /**
     * The close list holds packages whose blur the user turned off. blurEnabled=false adds the package once
     * and blurEnabled=true removes it. Entries here suppress automatic re-blurring.
     */
    public static void updateCloseList(String packageName, boolean blurEnabled) {
        ArrayList arrayList = AppSettingsPrefs.getStringList(KEY_BLUR_CLOSE_LIST, new ArrayList());
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        if (!blurEnabled & !arrayList.contains(packageName)) {
            arrayList.add(packageName);
        }
        if (blurEnabled) {
            arrayList.remove(packageName);
        }
        AppSettingsPrefs.putStringList(KEY_BLUR_CLOSE_LIST, arrayList);
    }

    /**
     * Returns "" for null or empty input, skips null or empty names and drops the final comma. The
     * order follows HashSet iteration, so {a, b} may come out as "a,b" or "b,a".
     */
    public static String joinPackages(HashSet hashSet) {
        if (hashSet == null || hashSet.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            if (!TextUtils.isEmpty(packageName)) {
                sb.append(packageName + ",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * String.split keeps inner empty tokens and drops trailing ones, so "a,,b," gives {a, "", b},
     * and joinPackages later discards the empty entry. Null or empty input gives a new empty set
     * that callers can add to.
     */
    public static HashSet splitPackages(String packages) {
        if (TextUtils.isEmpty(packages)) {
            return new HashSet();
        }
        String[] strArrSplit = packages.split(",");
        HashSet hashSet = new HashSet();
        for (String packageName : strArrSplit) {
            if (!hashSet.contains(packageName)) {
                hashSet.add(packageName);
            }
        }
        return hashSet;
    }

    /**
     * Resolves every MAIN/LAUNCHER activity to an AppInfo and keys the result by the mapped
     * package name. Several launcher activities of one app, or two packages mapped to the same
     * name, therefore collapse into one entry, and the last one resolved wins.
     */
    private static List queryLauncherApps(Context context) {
        HashMap map = new HashMap();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> listQueryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        AppInfoHelper appInfoHelper = AppInfoHelper.getInstance(context);
        for (ResolveInfo resolveInfo : listQueryIntentActivities) {
            LocalAppInfoBean localAppInfoBean = new LocalAppInfoBean();
            AppInfo appInfoResolveAppInfo = appInfoHelper.resolveAppInfo(resolveInfo.activityInfo.packageName, listQueryIntentActivities);
            if (appInfoResolveAppInfo != null) {
                localAppInfoBean.name = appInfoResolveAppInfo.getLabel();
                localAppInfoBean.packageName = mapPackageName(appInfoResolveAppInfo.getPackageName());
                localAppInfoBean.uid = appInfoResolveAppInfo.getUid();
                // The icon URL keeps the unmapped package name, while packageName holds the mapped
                // one.
                localAppInfoBean.iconUrl = "pkg_icon://".concat(appInfoResolveAppInfo.getPackageName());
                map.put(localAppInfoBean.packageName, localAppInfoBean);
            }
        }
        // The returned list follows HashMap iteration order and is not sorted.
        return new ArrayList(map.values());
    }

    public static List getLauncherAppList(Context context) {
        long jCurrentTimeMillis = System.currentTimeMillis();
        List listQueryLauncherApps = queryLauncherApps(context);
        // Logs the query time in milliseconds.
        Log.i(TAG, "getAllLauncherAppList time: " + (System.currentTimeMillis() - jCurrentTimeMillis));
        return listQueryLauncherApps;
    }

    public static String mapPackageName(String packageName) {
        return PRIVACY_REPLACE_MAP.containsKey(packageName) ? (String) PRIVACY_REPLACE_MAP.get(packageName) : packageName;
    }

    public static String getCategory() {
        return AppSettingsPrefs.getString(KEY_THUMBNAIL_BLUR_CATEGORY, "");
    }

    /**
     * Parses the saved category JSON into a package-to-value map. It returns null both when
     * nothing is saved and when parsing throws, so callers must handle null.
     */
    public static HashMap loadCategoryMap() {
        String category = getCategory();
        HashMap map = null;
        try {
            if (!TextUtils.isEmpty(category)) {
                // The anonymous TypeToken subclass keeps the HashMap<String, String> generic type
                // available to Gson at runtime.
                return (HashMap) new Gson().fromJson(category, new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    public static long getLastUploadTime() {
        return AppSettingsPrefs.getLong(KEY_LAST_UPLOAD_PRIVACY_THUMBNAIL_BLUR_TIME, 0L);
    }

    /**
     * Settings.System.getString returns null when the key was never written, and splitPackages
     * treats null as an empty set.
     */
    public static String getBlurSetting(Context context) {
        return Settings.System.getString(context.getContentResolver(), KEY_BLUR_SETTING);
    }

    /**
     * Secure copy under the same key; the code here only reads it and clears it in
     * resetBlurSettings.
     */
    public static String getBlurSecureSetting(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), KEY_BLUR_SETTING);
    }

    /**
     * Either flag is enough: the Secure setting equal to 1, or the AppSettingsPrefs boolean.
     */
    public static boolean isBlurHistoryEnabled(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), KEY_THUMBNAIL_BLUR_HISTORY, 0) == 1 || AppSettingsPrefs.getBoolean(KEY_THUMBNAIL_BLUR_HISTORY, false)) {
            return true;
        }
        return false;
    }

    public static void resetBlurSettings(Context context) {
        // Clears the Secure copy, then merges the default packages into the existing System set
        // rather than replacing it. A password package on the close list is skipped, so a user's
        // earlier opt-out survives the reset.
        if (!TextUtils.isEmpty(getBlurSecureSetting(context))) {
            Settings.Secure.putString(context.getContentResolver(), KEY_BLUR_SETTING, "");
        }
        List arrayList = AppSettingsPrefs.getStringList(KEY_BLUR_CLOSE_LIST, new ArrayList());
        HashSet hashSet = new HashSet();
        Iterator it = PASSWORD_PACKAGES.iterator();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            if (!arrayList.contains(packageName)) {
                hashSet.add(mapPackageName(packageName));
            }
        }
        setPackagesBlur(context, true, new ArrayList(hashSet));
    }

    /**
     * Reads a boolean meta-data flag from the home launcher package's manifest; a missing package,
     * missing meta-data or missing key all give false.
     */
    private static boolean isRecentsBlurV2Enabled(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData.getBoolean(META_KEY_RECENTS_BLUR_V2_ENABLED, false);
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the settings app resolves the thumbnail-blur settings action.
     */
    private static boolean hasBlurSettingActivity(Context context) {
        Intent intent = new Intent("com.android.settings.action.PRIVACY_THUMBNAIL_BLUR_SETTING");
        intent.setPackage("com.android.settings");
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null;
    }

    private static boolean isBlurSupported(Context context) {
        // With the meta-data flag on, support needs the launcher mode to equal exactly the dim or
        // the blur value and the settings activity to exist; for example, an unset mode (null)
        // gives false. With the flag off, a device that is not low end is supported when the
        // activity exists.
        if (isRecentsBlurV2Enabled(context)) {
            String string = Settings.Secure.getString(context.getContentResolver(), SETTING_RECENTS_BLUR_MODE);
            if (!TextUtils.equals(RECENTS_BLUR_MODE_DIM, string) && !TextUtils.equals(RECENTS_BLUR_MODE_BLUR, string)) {
                return false;
            }
            return hasBlurSettingActivity(context);
        }
        if (!DevicePerformanceLevel.isLowEndDevice()) {
            return hasBlurSettingActivity(context);
        }
        return false;
    }

    public static JSONObject toCloudJson(Context context) {
        JSONObject jSONObject = new JSONObject();
        // A null blur setting makes put remove the key, so restoreFromCloud later reads "" and
        // keeps the local value.
        String blurSetting = getBlurSetting(context);
        ArrayList arrayList = AppSettingsPrefs.getStringList(KEY_BLUR_CLOSE_LIST, new ArrayList());
        try {
            StringBuilder sb = new StringBuilder();
            // The close list is joined with ';'; for example, [a, b] gives "a;b", and an empty
            // list gives "".
            if (!arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    sb.append((String) it.next()).append(";");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            jSONObject.put(KEY_BLUR_SETTING, blurSetting);
            jSONObject.put(KEY_BLUR_CLOSE_LIST, sb.toString());
        } catch (JSONException e) {
            Log.e(TAG, "saveToCloud: ", e);
        }
        return jSONObject;
    }

    public static void restoreFromCloud(Context context, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        // Empty values are skipped, so a backup without a blur string leaves the local setting
        // untouched; the share-protection list is not part of the backup.
        String strOptString = jSONObject.optString(KEY_BLUR_SETTING, "");
        if (!TextUtils.isEmpty(strOptString)) {
            Settings.System.putString(context.getContentResolver(), KEY_BLUR_SETTING, strOptString);
        }
        String strOptString2 = jSONObject.optString(KEY_BLUR_CLOSE_LIST, "");
        if (!TextUtils.isEmpty(strOptString2)) {
            // The close list is saved with ';' separators
            AppSettingsPrefs.putStringList(KEY_BLUR_CLOSE_LIST, new ArrayList(Arrays.asList(strOptString2.split("[,;]"))));
        }
    }

    /**
     * Stricter than isBlurSupported: the flag must be on and the mode must equal the dim value, so
     * the blur mode value gives false. When the home package is not installed, the same test runs
     * against a second launcher package's meta-data.
     */
    public static boolean isSupportThumbnailBlurV2(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                if (applicationInfo.metaData.getBoolean(META_KEY_RECENTS_BLUR_V2_ENABLED, false)) {
                    return RECENTS_BLUR_MODE_DIM.equals(Settings.Secure.getString(context.getContentResolver(), SETTING_RECENTS_BLUR_MODE));
                }
                return false;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isSupportThumbnailBlurV2", e);
            ApplicationInfo applicationInfoP = ActivityLauncher.getApplicationInfo(context, "com.mi.android.globallauncher");
            if (applicationInfoP != null && applicationInfoP.metaData != null && applicationInfoP.metaData.getBoolean(META_KEY_RECENTS_BLUR_V2_ENABLED, false)) {
                return RECENTS_BLUR_MODE_DIM.equals(Settings.Secure.getString(context.getContentResolver(), SETTING_RECENTS_BLUR_MODE));
            }
            return false;
        }
    }

    /**
     * Runs when at least 30 days have passed since the last successful upload, or when forced by
     * forceRefresh.
     */
    private static void loadMonthlyThumbnailBlur(boolean forceRefresh, Context context) {
        if (DateTimeUtils.daysSince(getLastUploadTime()) >= 30 || forceRefresh) {
            // Nothing happens unless AiGuardSettings reports support, even when forceRefresh is
            // true.
            if (AiGuardSettings.isSupported()) {
                String strQueryCategory = PrivacyRiskReporter.queryCategory(PrivacyRiskReporter.buildAppPackageJson(getLauncherAppList(context)));
                if (!TextUtils.isEmpty(strQueryCategory)) {
                    Log.i(TAG, "loadPrivacyThumbnailBlurMonthly successd" + strQueryCategory);
                    saveCategory(strQueryCategory);
                    // The upload time is saved before parsing, so a response that is not valid
                    // JSON still postpones the next unforced query for 30 days.
                    setLastUploadTime(System.currentTimeMillis());
                    try {
                        JSONObject jSONObject = new JSONObject(strQueryCategory);
                        Iterator<String> itKeys = jSONObject.keys();
                        List arrayList = AppSettingsPrefs.getStringList(KEY_BLUR_CLOSE_LIST, new ArrayList());
                        while (itKeys.hasNext()) {
                            String next = itKeys.next();
                            String strOptString = jSONObject.optString(next);
                            // The close-list check uses the raw key from the response, while the
                            // blur uses the mapped name; each restricted package costs one read
                            // and one write of the setting.
                            if (!arrayList.contains(next) && PermissionItem.isRestrictedCode(strOptString)) {
                                setPackageBlur(context, mapPackageName(next), true);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "changeThumbnailBlurEnable", e);
                    }
                }
            }
        }
    }

    public static void updateThumbnailBlurAsync(Context context, boolean forceRefresh) {
        // Unsupported devices return before any task is queued.
        if (!IS_SUPPORTED) {
            return;
        }
        AsyncExecutor.execute(new ThumbnailBlurTask(forceRefresh, context));
    }
}
