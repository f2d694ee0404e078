package app.monitor;

import kotlin.Pair;

import kotlin.jvm.internal.TypeIntrinsics;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bounded map whose entries expire ttlMillis after their last put; expired entries are removed
 * lazily.
 */
public final class ExpiringCache {
    private final ConcurrentHashMap cache;
    private final int capacity;
    private final long ttlMillis;

    /**
     * Every put resets the entry's timestamp. At capacity one entry is evicted first, even if the
     * key is already present.
     */
    public final synchronized void put(Object obj, Object obj2) {
        if (this.cache.size() >= this.capacity) {
            evictOne();
        }
        this.cache.put(obj, new Pair(Long.valueOf(System.currentTimeMillis()), obj2));
    }

    // Drops the first expired entry found, otherwise the oldest one.
    private final void evictOne() {
        Iterator it = this.cache.entrySet().iterator();
        Map.Entry entry = null;
        while (it.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it.next();
            if (System.currentTimeMillis() - ((Number) ((Pair) entry2.getValue()).getFirst()).longValue() > this.ttlMillis) {
                it.remove();
                return;
            } else if (entry == null || ((Number) ((Pair) entry.getValue()).getFirst()).longValue() > ((Number) ((Pair) entry2.getValue()).getFirst()).longValue()) {
                entry = entry2;
            }
        }
        if (entry != null) {
            TypeIntrinsics.asMutableMap(this.cache).remove(entry.getKey());
        }
    }

    public ExpiringCache(int i, long j) {
        this.capacity = i;
        this.ttlMillis = j;
        this.cache = new ConcurrentHashMap();
    }

    public final Object get(Object obj) {
        Pair permissionGroupPair = (Pair) this.cache.get(obj);
        if (permissionGroupPair == null) {
            return null;
        }
        // Expiry is strictly greater than the TTL: ttl 1000 and stored at 5000 gives a hit at 6000
        // and a miss at 6001.
        if (System.currentTimeMillis() - ((Number) permissionGroupPair.getFirst()).longValue() > this.ttlMillis) {
            TypeIntrinsics.asMutableMap(this.cache).remove(obj);
            return null;
        }
        return permissionGroupPair.getSecond();
    }
}
