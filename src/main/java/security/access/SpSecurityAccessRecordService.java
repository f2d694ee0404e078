/*
 * Records which app access keys have been used. A map from key to count is stored as JSON in a
 * shared-preferences file, with an in-memory cache in front of it. hasAccess answers from the
 * cache when it holds a positive count or the -1 "no record" marker; otherwise it reads the map
 * under the lock and caches the result. recordUsage writes only when no positive count is cached,
 * then broadcasts the package and access type. clearData drops four keys for a package and uid
 * from both stores and then broadcasts. The parsed map is loaded once and shared by every reader
 * and writer under the lock.
 */
package security.access;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.securitycenter.Application;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.StringsKt;

import app.permission.ui2.SecurityAccessProvider;

public final class SpSecurityAccessRecordService implements SafeAccessStore {
    private final ConcurrentHashMap<String, Integer> countCache;
    // Cached value marking a key that has no stored record
    private final int emptyCount;
    private final String logTag;
    private final Object lock;
    private final String prefsName;
    private final SharedPreferences prefs;
    private final String recordMapKey;
    /**
     * Parsed lazily by loadRecordMap and kept for the object's lifetime; Gson turns untyped JSON
     * numbers into Double, which is why the values are Double.
     */
    private HashMap<String, Double> recordMap;

    public SpSecurityAccessRecordService() {
        Application application = Application.getInstance();
        this.prefsName = "safe_access_record";
        this.recordMapKey = "safe_access_record_map";
        this.logTag = "SpSecurityAccessRecordService";
        this.emptyCount = -1;
        this.prefs = application.getSharedPreferences("safe_access_record", 0);
        this.lock = new Object();
        this.countCache = new ConcurrentHashMap<>();
    }

    private final HashMap<String, Double> loadRecordMap() {
        HashMap<String, Double> map = this.recordMap;
        if (map != null) {
            return map;
        }
        // A missing entry defaults to an empty JSON object, so the first load yields an empty map.
        String jsonString = this.prefs.getString(this.recordMapKey, "{}");
        HashMap<String, Double> map2 = (HashMap) new Gson().fromJson(jsonString, (Type) HashMap.class);
        this.recordMap = map2;
        Objects.requireNonNull(map2);
        return map2;
    }

    private final void removeFromCache(String[] keys) {
        for (String str : keys) {
            this.countCache.remove(str);
        }
    }

    private final void removeFromRecords(String[] keys) {
        synchronized (this.lock) {
            HashMap<String, Double> recordMap = loadRecordMap();
            for (String str : keys) {
                recordMap.remove(str);
            }
            // Rewrites the whole map as a single JSON string, and apply saves it asynchronously.
            this.prefs.edit().putString(this.recordMapKey, new Gson().toJson(recordMap)).apply();
        }
    }

    @Override
    public boolean hasAccess(String appKey) {
        Integer cacheValue = this.countCache.get(appKey);
        // The cache has three outcomes here. -1 returns false at once, and a positive count
        // returns true. A missing entry, or 0 or any other non-positive value besides -1, falls
        // through to the stored map.
        if (cacheValue == null || cacheValue.intValue() != this.emptyCount) {
            if (cacheValue != null && cacheValue.intValue() > 0) {
                Log.d(this.logTag, "query used, key:" + appKey + ", res by cache:true");
                return true;
            }
            synchronized (this.lock) {
                Double count = loadRecordMap().get(appKey);
                if (count != null) {
                    ConcurrentHashMap<String, Integer> concurrentHashMap = this.countCache;
                    // The count is truncated to int, and any stored key counts as access, even one
                    // with a count of 0.
                    concurrentHashMap.put(appKey, Integer.valueOf((int) count.doubleValue()));
                    Log.d(this.logTag, "query used, key:" + appKey + ", res by sp(have data):true");
                    return true;
                }
                // Caching -1 makes later queries for this key skip the map until recordUsage
                // overwrites the entry or clearData removes it.
                this.countCache.put(appKey, Integer.valueOf(this.emptyCount));
                Log.d(this.logTag, "query used, key:" + appKey + ", res by sp(no data):false");
                return false;
            }
        }
        Log.d(this.logTag, "query used, key:" + appKey + ", res by cache:false");
        return false;
    }

    @Override
    public void recordUsage(Context context, String appKey, int count) {
        boolean havePositiveCache = true;
        Integer value = this.countCache.get(appKey);
        // A cached -1 or 0 counts as no record, so the write still happens. For example, after
        // hasAccess has cached -1 for a key, the first recordUsage replaces it with count.
        if (value == null || value.intValue() <= 0) {
            havePositiveCache = false;
        }
        // Once a positive count is cached, later calls neither update the stored count nor send a
        // broadcast.
        if (havePositiveCache) {
            Log.d(this.logTag, "save record, key:" + appKey + ", count:" + count + ", have cache, just return");
            return;
        }
        synchronized (this.lock) {
            HashMap<String, Double> recordMap = loadRecordMap();
            recordMap.put(appKey, Double.valueOf(count));
            Log.d(this.logTag, "save record, key:" + appKey + ", count:" + count + ", no cache, save to SP and Cache");
            this.prefs.edit().putString(this.recordMapKey, new Gson().toJson(recordMap)).apply();
            // The cache is updated only after the map is written, while still inside the lock.
            this.countCache.put(appKey, Integer.valueOf(count));
        }
        Intent intent = new Intent("com.miui.securitycenter.SECURITY_ACCESS_CHANGE");
        ArrayList accessTypeList = new ArrayList();
        // The key is split on "@": part 0 is the package, part 2 the access type
        int accessType = Integer.parseInt((String) StringsKt.split(appKey, new String[]{"@"}, false, 0).get(2));
        // A type of 2 is reported as 4 and every other type passes through unchanged. A key with
        // fewer than three parts, or a non-numeric third part, throws here after the record has
        // already been saved.
        if (accessType == 2) {
            accessType = 4;
        }
        accessTypeList.add(Integer.valueOf(accessType));
        intent.putExtra("package", (String) StringsKt.split(appKey, new String[]{"@"}, false, 0).get(0));
        intent.putIntegerArrayListExtra("data_access_type_list", accessTypeList);
        context.sendBroadcast(intent);
    }

    @Override
    public void clearData(Context context, String packageName, int uid) {
        // Builds keys for types 1, 2, 4 and 8; only these four are removed, so records under any
        // other type remain.
        String cameraKey = SafeAccessRepository.buildKey(packageName, uid, 1);
        String micKey = SafeAccessRepository.buildKey(packageName, uid, 2);
        String locationKey = SafeAccessRepository.buildKey(packageName, uid, 4);
        String callLogKey = SafeAccessRepository.buildKey(packageName, uid, 8);
        String[] keys = {cameraKey, micKey, locationKey, callLogKey};
        // The cache is cleared before the stored map, and the cache removal runs outside the lock.
        removeFromCache(keys);
        removeFromRecords(keys);
        Intent intent = new Intent("com.miui.securitycenter.SECURITY_ACCESS_CHANGE");
        ArrayList<Integer> accessTypeList = new ArrayList<>();
        // Every value of SecurityAccessProvider.didAttempt goes into the list, not only the four
        // types cleared above.
        Iterable<Integer> arrayListOf = SecurityAccessProvider.didAttempt.values();
        for (Integer it : arrayListOf) {
            accessTypeList.add(it);
        }
        intent.putExtra("package", packageName);
        intent.putExtra("data_access_type_list", accessTypeList);
        context.sendBroadcast(intent);
    }
}
