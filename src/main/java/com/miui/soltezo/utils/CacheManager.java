/*
 * Holds one process-wide concurrent map, created lazily by getInstance under the class lock. The
 * map is only ever cleared here, and the public constructor can still build separate instances.
 */
package com.miui.soltezo.utils;

import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static CacheManager instance;
    private ConcurrentHashMap cache;

    public static CacheManager getInstance() {
        CacheManager cacheManager;
        synchronized (CacheManager.class) {
            if (instance == null) {
                instance = new CacheManager();
            }
            cacheManager = instance;
        }
        return cacheManager;
    }

    public CacheManager() {
        this.cache = new ConcurrentHashMap();
    }

    public void clear() {
        this.cache.clear();
    }
}
