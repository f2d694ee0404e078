/*
 * Maps an access type to its resources and to the names of the security service's methods: 0 picks
 * one set and any other value picks the second. Also builds "pkg~uid" app keys and builds pinyin
 * search strings. The monitored app list is stored by cacheMonitorApps under "cached_monitor_apps"
 * in AppSettingsPrefs and read back by getCachedMonitorApps. Most helpers catch Throwable and log
 * it rather than throw. The Kotlin null checks at their top run before any try, so those checks do
 * throw.
 */
package app.wellenex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.cards.TextBufferPair;
import pinyin.PinyinConverter;
import app.settings.AppSettingsPrefs;

import com.miui.appmanager.AppManageUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.miui.securitycenter.R;

/**
 * Stateless holder of static helpers keyed by an access type. INSTANCE carries no state, and the
 * private constructor keeps it the only instance.
 */
public final class AgentPrivacyUtils {
    public static final AgentPrivacyUtils INSTANCE = new AgentPrivacyUtils();

    private AgentPrivacyUtils() {
    }

    /**
     * Access type 0 picks one set of resources. Any other value, including negatives, picks the
     * other set.
     */
    public static final int getDescResId(int accessType) {
        return accessType == 0 ? R.string.predict_black_list_provider_desc_res_id_2 :
                R.string.predict_black_list_provider_desc_res_id;
    }

    /**
     * Same split as getDescResId: type 0 takes the "_2" title.
     */
    public static final int getTitleResId(int accessType) {
        return accessType == 0 ? R.string.predict_black_list_provider_title_res_id_2 :
                R.string.predict_black_list_provider_title_res_id;
    }

    /**
     * Same split again: type 0 takes the "_2" summary.
     */
    public static final int getSummaryResId(int accessType) {
        return accessType == 0 ? R.string.predict_black_list_provider_summary_res_id_2 :
                R.string.predict_black_list_provider_summary_res_id;
    }

    /**
     * The "Content" key goes with type 0 and the "Control" key with any other type. Keep this in
     * step with the resource choices above.
     */
    public static final String getAccessAppsKey(int accessType) {
        return accessType == 0 ? "accessAppsContentEnable" : "accessAppsControlEnable";
    }

    /** How the security service names an app: its package and uid ("pkg~uid"), so a cloned app is apart. */
    public static final String getPackageKey(final ApplicationInfo applicationInfo) {
        // Package "com.example.app" with uid 10123 gives "com.example.app~10123". Unlike
        // buildAppKey, a null argument throws here.
        return applicationInfo.packageName + "~" + applicationInfo.uid;
    }

    public static final String getUpdateAppKey(int accessType) {
        // Uses the same 0-versus-other split as getAccessAppsKey. WelleNexUtils calls these
        // strings as service method names by reflection, so renaming them changes which method is
        // called.
        return accessType == 0 ? "updateAppContentEnable" : "updateAppControlEnable";
    }

    /**
     * The broadcast targets the settings search receiver explicitly. Any failure is logged and
     * swallowed, so callers never see an exception.
     */
    public static final void sendSettingSearchBroadcast(final Context context) {
        // A null context throws here, before the try, so this one failure does reach the caller.
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Log.i("AgentPrivacy-CommonUtils", "sendSettingSearchBroadcast");
            Intent intent = new Intent("miui.intent.action.SEPARATE_APP_SEARCH_RESULT_UPDATE");
            // Naming the component delivers the broadcast to that receiver only.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.search.provider" +
                    ".UpdateReceiver"));
            context.sendBroadcast(intent);
        } catch (Throwable error) {
            Log.e("AgentPrivacy-CommonUtils", "sendSettingSearchBroadcast: failed to send", error);
        }
    }

    public static final void cacheMonitorApps(final List<String> apps) {
        // A null list throws here, before the try.
        Intrinsics.checkNotNullParameter(apps, "apps");
        try {
            // A new ArrayList is passed instead of the caller's list, so later edits to the
            // caller's list do not reach the stored value.
            AppSettingsPrefs.put("cached_monitor_apps", new ArrayList(apps));
            Log.d("AgentPrivacy-CommonUtils", "cacheMonitorApps: cached " + apps.size() + " apps");
        } catch (Throwable error) {
            Log.e("AgentPrivacy-CommonUtils", "cacheMonitorApps: failed to cache", error);
        }
    }

    public static final ApplicationInfo getApplicationInfo(final Context context, final String pkgName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        try {
            // Flag 128 is PackageManager.GET_META_DATA. An unknown package or any other error
            // returns null.
            return context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (Throwable error) {
            Log.e("AgentPrivacy-CommonUtils", "getApplicationInfo: failed to get application info for " +
                    pkgName, error);
            return null;
        }
    }

    public static final String buildAppKey(ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            return null;
        }
        // Gives a key like "com.example.app~10123". A null input gives null.
        return applicationInfo.packageName + "~" + applicationInfo.uid;
    }

    // Falls back to an empty list when the cached value cannot be read.
    public static final List<String> getCachedMonitorApps() {
        Object cached;
        try {
            // When nothing is stored yet, the default is a new, empty, mutable list.
            cached = AppSettingsPrefs.get("cached_monitor_apps", new ArrayList<String>());
        } catch (Throwable error) {
            // This fallback list is immutable, unlike the default above, so callers should not add
            // to the result.
            cached = CollectionsKt.emptyList();
        }
        // Unchecked cast. The stored value is assumed to be a list of strings.
        return (List) cached;
    }

    public static final boolean isSameAppList(final List<String> list1, final List<String> list2) {
        Intrinsics.checkNotNullParameter(list1, "list1");
        Intrinsics.checkNotNullParameter(list2, "list2");
        // Lists of equal size are compared as sets, so order and duplicates are ignored.
        // ["a","a","b"] and ["a","b","b"] count as the same.
        if (list1.size() != list2.size()) {
            // Sizes are checked first: ["a","b"] and ["a","b","b"] hold the same elements but give
            // false.
            return false;
        }
        return Intrinsics.areEqual(CollectionsKt.toSet(list1), CollectionsKt.toSet(list2));
    }

    // Collects the full pinyin of the name and the first letter of each token.
    public static final TextBufferPair buildInitials(final Context context, final String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A fresh pair is built on every call and is never shared.
        TextBufferPair textBufferPair = new TextBufferPair();
        // A null name yields an empty pair.
        if (name != null) {
            List<PinyinConverter.PinyinToken> tokens =
                    PinyinConverter.getInstance(context).convert(AppManageUtils.normalizeName(name));
            // A null token list from the converter throws here; it is not treated as empty.
            Intrinsics.checkNotNull(tokens);
            for (PinyinConverter.PinyinToken pinyinToken : tokens) {
                // Null tokens are skipped and add nothing to either string.
                if (pinyinToken != null) {
                    CharSequence tokenText = pinyinToken.text;
                    Intrinsics.checkNotNullExpressionValue(tokenText, "target");
                    // Empty tokens are skipped because charAt(0) would throw. Tokens "zhang" and
                    // "san" give primary "zhangsan" and secondary "zs".
                    if (tokenText.length() > 0) {
                        textBufferPair.primary.append(pinyinToken.text);
                        textBufferPair.secondary.append(pinyinToken.text.charAt(0));
                    }
                }
            }
            return textBufferPair;
        }
        return textBufferPair;
    }
}
