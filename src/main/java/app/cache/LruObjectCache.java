/*
 * Caches objects by int id in an Android LruCache. putItem stores and getItem reads, and both
 * check the enabled flag first, so while it is false nothing is stored and every read returns
 * null.
 */
package app.cache;

import android.util.LruCache;

public class LruObjectCache {
    private LruCache<Integer, Object> cache;
    private boolean enabled = true;

    public LruObjectCache() {
        initCache();
    }

    private void initCache() {
        // LruCache's default sizeOf counts each entry as 1, so this limit of (1024 * 1024) * 2 =
        // 2097152 is a number of entries, not bytes. Past it, the least recently used entry is
        // evicted.
        this.cache = new LruCache<Integer, Object>((1024 * 1024) * 2) {
            protected void removeEntry(boolean evicted, Integer key, Object oldValue, Object newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected void entryRemoved(boolean evicted, Integer key, Object oldValue, Object newValue) {
                // Evictions and replacements go through removeEntry, which passes them to the base
                // entryRemoved.
                removeEntry(evicted, key, oldValue, newValue);
            }
        };
    }

    public Object getItem(int id) {
        if (!this.enabled) {
            return null;
        }
        return this.cache.get(id);
    }

    public void putItem(int id, Object item) {
        if (this.enabled) {
            // LruCache.put throws NullPointerException for a null item.
            this.cache.put(id, item);
        }
    }
}
