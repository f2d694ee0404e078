/*
 * Bounded map that stamps each value with its insertion time and treats entries older than
 * ttlMillis as absent. put evicts one entry once the size has reached capacity, preferring an
 * expired entry and otherwise the one with the smallest timestamp. get drops an expired entry
 * lazily when it is looked up. put is synchronized on the instance, while get is not.
 */
package app.monitor;

import kotlin.Pair;

import kotlin.jvm.internal.TypeIntrinsics;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExpiringCache {
    private final ConcurrentHashMap cache;
    private final int capacity;
    private final long ttlMillis;

    public final synchronized void put(Object key, Object value) {
        // Eviction runs before checking whether the key already exists, so overwriting a key in a
        // full cache still removes one entry.
        if (this.cache.size() >= this.capacity) {
            evictOne();
        }
        this.cache.put(key, new Pair(Long.valueOf(System.currentTimeMillis()), value));
    }

    // Drops the first expired entry found, otherwise the oldest one.
    private final void evictOne() {
        Iterator it = this.cache.entrySet().iterator();
        Map.Entry oldest = null;
        while (it.hasNext()) {
            Map.Entry candidate = (Map.Entry) it.next();
            // An entry is expired only when its age is strictly greater than ttlMillis; the first
            // expired entry in iteration order wins.
            if (System.currentTimeMillis() - ((Number) ((Pair) candidate.getValue()).getFirst()).longValue() > this.ttlMillis) {
                it.remove();
                return;
            } else if (oldest == null || ((Number) ((Pair) oldest.getValue()).getFirst()).longValue() > ((Number) ((Pair) candidate.getValue()).getFirst()).longValue()) {
                oldest = candidate;
            }
        }
        if (oldest != null) {
            TypeIntrinsics.asMutableMap(this.cache).remove(oldest.getKey());
        }
    }

    public ExpiringCache(int capacity, long ttlMillis) {
        this.capacity = capacity;
        this.ttlMillis = ttlMillis;
        this.cache = new ConcurrentHashMap();
    }

    public final Object get(Object key) {
        Pair timedValue = (Pair) this.cache.get(key);
        if (timedValue == null) {
            return null;
        }
        // With ttlMillis 1000 and a value stored at 5000, a read at 6000 returns it, but a read at
        // 6001 (age 1001) removes it and returns null.
        if (System.currentTimeMillis() - ((Number) timedValue.getFirst()).longValue() > this.ttlMillis) {
            TypeIntrinsics.asMutableMap(this.cache).remove(key);
            return null;
        }
        return timedValue.getSecond();
    }
}
