/*
 * Keeps, for each app, user and access type, whether a tip is still enabled, and answers whether
 * an access has been used. Keys have the form package@userId@type. Tip flags live in a
 * ConcurrentHashMap cache and, as a JSON map, in the "safe_access" preferences under
 * "safe_access_map". Every read-modify-write of that JSON runs under one lock so that concurrent
 * updates do not overwrite each other. Usage records go to a SafeAccessStore. The public methods
 * read the package, user and type from Bundle extras and return Bundles keyed "enable", "used" or
 * "usedBooleanArray".
 */
package security.access;

import FeatureFlags.DeviceTierUtils;

import flags.DebugFlags;

import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.core.os.BundleKt;

import com.google.gson.Gson;
import com.miui.securitycenter.Application;

import kotlin.text.StringsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SafeAccessRepository {
    public static final SafeAccessRepository INSTANCE = new SafeAccessRepository();
    public static final boolean DEBUG;
    /**
     * Guards the sequence of loading the JSON map, changing it and writing it back, which would
     * otherwise lose changes made in between.
     */
    private static final Object lock;
    private static final SharedPreferences prefs;
    /**
     * Mirrors tip flags already read from or written to preferences; a missing key means
     * preferences must be consulted.
     */
    private static final ConcurrentHashMap<String, Boolean> tipCache;
    private static final SafeAccessStore store;

    static {
        DEBUG = DeviceTierUtils.getDeviceTier() > 2 && !DebugFlags.DISABLED;
        SharedPreferences sharedPreferences = Application.getInstance().getSharedPreferences("safe_access", 0);
        prefs = sharedPreferences;
        lock = new Object();
        tipCache = new ConcurrentHashMap();
        store = new SpSecurityAccessRecordService();
    }

    private SafeAccessRepository() {}

    /**
     * Builds a key such as "pkg@0@4" from the package, user 0 and type 4; queryUsedBatch splits
     * keys of this form back apart on "@".
     */
    public static final String buildKey(String packageName, int userId, int type) {
        StringBuilder builder = new StringBuilder();
        builder.append(packageName);
        builder.append("@");
        builder.append(userId);
        builder.append("@");
        builder.append(type);
        return builder.toString();
    }

    private final void removeFromCache(String[] keys) {
        int count = keys.length;

        for (int index = 0; index < count; ++index) {
            String key = keys[index];
            tipCache.remove(key);
        }
    }

    /**
     * Rewrites the whole JSON map without the given keys; apply() saves asynchronously, and keys
     * that are absent are ignored.
     */
    private final void removeFromPrefs(String[] keys) {
        synchronized (lock) {
            HashMap map = INSTANCE.loadPrefsMap();
            int count = keys.length;

            for (int index = 0; index < count; ++index) {
                String key = keys[index];
                map.remove(key);
            }

            prefs.edit().putString("safe_access_map", new Gson().toJson(map)).apply();
        }
    }

    /**
     * An absent entry yields "{}" and so an empty map. Gson parses JSON booleans into Boolean
     * values in the raw HashMap, and the whole map is parsed again on every call.
     */
    private final HashMap<String, Boolean> loadPrefsMap() {
        String json = prefs.getString("safe_access_map", "{}");
        Object parsed = new Gson().fromJson(json, (Type) HashMap.class);
        return (HashMap<String, Boolean>) parsed;
    }

    /**
     * The cache is changed only when the key is already cached. Otherwise the next query misses
     * the cache and picks up the false value from preferences, which is written here in every
     * case.
     */
    private final void hideTip(String key) {
        if (tipCache.get(key) != null) {
            StringBuilder cacheLog = new StringBuilder();
            cacheLog.append("hide tip cache, key:");
            cacheLog.append(key);
            Log.d("SafeAccessRepository", cacheLog.toString());
            tipCache.put(key, false);
        }

        synchronized (lock) {
            Map map = INSTANCE.loadPrefsMap();
            map.put(key, false);
            StringBuilder prefsLog = new StringBuilder();
            prefsLog.append("hide tip SP, key:");
            prefsLog.append(key);
            Log.d("SafeAccessRepository", prefsLog.toString());
            prefs.edit().putString("safe_access_map", new Gson().toJson(map)).apply();
        }

    }

    /**
     * The lookup order is cache, then stored preferences, then a default of true. The default is
     * saved to preferences and the cache, so each key gets the default only once.
     */
    private final Bundle queryTipEnable(String key) {
        if (tipCache.get(key) != null) {
            Object cached = tipCache.get(key);
            StringBuilder cacheLog = new StringBuilder();
            cacheLog.append("query tip enable, key:");
            cacheLog.append(key);
            cacheLog.append(", res by cache:");
            cacheLog.append(cached);
            Log.d("SafeAccessRepository", cacheLog.toString());
            return BundleKt.bundleOf(new Pair[]{TuplesKt.to("enable", tipCache.get(key))});
        } else {
            synchronized (lock) {
                HashMap map = INSTANCE.loadPrefsMap();
                Object object = map.get(key);
                Boolean enabled = (Boolean) object;
                // The value is null when preferences have no entry for the key.
                if (enabled != null) {
                    tipCache.put(key, enabled);
                    StringBuilder storedLog = new StringBuilder();
                    storedLog.append("query tip enable, key:");
                    storedLog.append(key);
                    storedLog.append(", res by sp(have data):");
                    storedLog.append(enabled);
                    Log.d("SafeAccessRepository", storedLog.toString());
                    return BundleKt.bundleOf(new Pair[]{TuplesKt.to("enable", enabled)});
                } else {
                    // first query for this key: store and report enabled
                    enabled = true;
                    map.put(key, enabled);
                    prefs.edit().putString("safe_access_map", new Gson().toJson(map)).apply();
                    tipCache.put(key, enabled);
                    StringBuilder defaultLog = new StringBuilder();
                    defaultLog.append("query tip enable, key:");
                    defaultLog.append(key);
                    defaultLog.append(", res by sp(no data):");
                    defaultLog.append(enabled);
                    Log.d("SafeAccessRepository", defaultLog.toString());
                    return BundleKt.bundleOf(new Pair[]{TuplesKt.to("enable", enabled)});
                }
            }
        }
    }

    /**
     * For example, if the store holds "pkg@0@2", then a query for pkg, user 0 and type 4 returns
     * true, while a query for type 2 does not check type 4.
     */
    private final boolean checkAccess(String packageName, int userId, int type) {
        boolean used = store.hasAccess(buildKey(packageName, userId, type));
        if (type == 4) {
            // type 4 also counts accesses recorded under type 2
            used |= store.hasAccess(buildKey(packageName, userId, 2));
        }

        return used;
    }

    private final void recordAccessCount(Context context, String key, int count) {
        store.recordUsage(context, key, count);
    }

    /**
     * getInt returns 0 for absent extras, so a missing type counts as type 0 and does nothing,
     * while a missing user id becomes user 0.
     */
    public final void hideTipFromExtras(Bundle extras) {
        String packageName = extras.getString("android.intent.extra.PACKAGE_NAME");
        int userId = extras.getInt("android.intent.extra.USER_ID");
        int type = extras.getInt("securityAccessType");
        if (packageName != null && type != 0) {
            // tips of type 2 are kept under type 4
            if (type == 2) {
                type = 4;
                this.hideTip(buildKey(packageName, userId, type));
            } else {
                this.hideTip(buildKey(packageName, userId, type));
            }
        }
    }

    /**
     * Clears the tip flags for types 1, 2, 4 and 8 from both the cache and preferences, then asks
     * the store to drop its usage data for this package and user.
     */
    public final void clearSecurityAccessData(Context context, String packageName, int userId) {
        StringBuilder builder = new StringBuilder();
        builder.append("clear security access data for: ");
        builder.append(packageName);
        builder.append(" ");
        builder.append(userId);
        Log.d("SafeAccessRepository", builder.toString());
        String key1 = buildKey(packageName, userId, 1);
        String key2 = buildKey(packageName, userId, 2);
        String key4 = buildKey(packageName, userId, 4);
        String key8 = buildKey(packageName, userId, 8);
        String[] keys = new String[]{key1, key2, key4, key8};
        this.removeFromCache(keys);
        this.removeFromPrefs(keys);
        store.clearData(context, packageName, userId);
    }

    /**
     * A missing package or type 0 reports enable=true without storing anything. Type 2 is mapped
     * to 4 in the same way as in hideTipFromExtras, so hidden tips are found.
     */
    public final Bundle queryTipEnableFromExtras(Bundle extras) {
        String packageName = extras.getString("android.intent.extra.PACKAGE_NAME");
        int userId = extras.getInt("android.intent.extra.USER_ID");
        int type = extras.getInt("securityAccessType");
        if (packageName != null && type != 0) {
            if (type == 2) {
                type = 4;
                return this.queryTipEnable(buildKey(packageName, userId, type));
            } else {
                return this.queryTipEnable(buildKey(packageName, userId, type));
            }
        } else {
            return BundleKt.bundleOf(new Pair[]{TuplesKt.to("enable", true)});
        }
    }

    /**
     * Unlike the tip methods, this passes the type unchanged; only checkAccess widens type 4 to
     * include type 2.
     */
    public final Bundle queryUsed(Bundle extras) {
        String packageName = extras.getString("android.intent.extra.PACKAGE_NAME");
        int userId = extras.getInt("android.intent.extra.USER_ID");
        int type = extras.getInt("securityAccessType");
        if (packageName != null && type != 0) {
            return BundleKt.bundleOf(new Pair[]{TuplesKt.to("used", this.isUsed(packageName, userId, type))});
        } else {
            return BundleKt.bundleOf(new Pair[]{TuplesKt.to("used", false)});
        }
    }

    public final boolean isUsed(String packageName, int userId, int type) {
        return this.checkAccess(packageName, userId, type);
    }

    /**
     * Results follow the input positions. An entry that is not text, has fewer than three "@"
     * parts, or has a non-integer user or type yields false. A null or empty list returns a null
     * array. For example, "pkg@0@4" checks pkg, user 0 and type 4, and any parts after the third
     * are ignored.
     */
    public final Bundle queryUsedBatch(Bundle extras) {
        ArrayList appKeys = extras.getStringArrayList("securityAccessAppKeyBatch");
        if (appKeys != null && !appKeys.isEmpty()) {
            int size = appKeys.size();
            boolean[] results = new boolean[size];

            for (int index = 0; index < size; ++index) {
                Object appKey = appKeys.get(index);
                if (!(appKey instanceof CharSequence)) {
                    results[index] = false;
                    continue;
                }
                List<String> parts = StringsKt.split((CharSequence) appKey, new String[] {"@"}, false, 0);
                if (parts.size() < 3) {
                    results[index] = false;
                    continue;
                }
                String packageName = parts.get(0);
                int userId;
                int type;
                try {
                    userId = Integer.parseInt(parts.get(1));
                    type = Integer.parseInt(parts.get(2));
                } catch (NumberFormatException e) {
                    results[index] = false;
                    continue;
                }
                results[index] = INSTANCE.checkAccess((String) packageName, userId, type);
            }

            return BundleKt.bundleOf(new Pair[]{TuplesKt.to("usedBooleanArray", results)});
        } else {
            return BundleKt.bundleOf(new Pair[]{TuplesKt.to("usedBooleanArray", null)});
        }
    }

    /**
     * The record is skipped when the package is missing or the type or count is 0; negative counts
     * pass to the store unchanged. The key uses the raw type, with no 2-to-4 mapping.
     */
    public final void recordAccess(Context context, Bundle extras) {
        String packageName = extras.getString("android.intent.extra.PACKAGE_NAME");
        int userId = extras.getInt("android.intent.extra.USER_ID");
        int type = extras.getInt("securityAccessType");
        int count = extras.getInt("securityAccessCount");
        if (packageName != null && type != 0 && count != 0) {
            this.recordAccessCount(context, buildKey(packageName, userId, type), count);
        }
    }
}
