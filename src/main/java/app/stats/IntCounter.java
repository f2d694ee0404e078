/*
 * Keeps a running integer sum per integer key in an untyped map; a key never added reads as zero.
 */
package app.stats;

import java.util.HashMap;
import java.util.Map;

public class IntCounter {
    private final Map counts = new HashMap();

    public void add(int key, int value) {
        Integer prev = (Integer) this.counts.get(key);
        Map map = this.counts;
        if (prev != null) {
            // Adding 5 and then 3 to key 7 stores 8.
            value += prev;
        }

        map.put(key, value);
    }

    public int get(int key) {
        Integer entry = (Integer) this.counts.get(key);
        return entry == null ? 0 : entry;
    }
}
