/*
 * Wraps one key and value into an unmodifiable map. A null key or value throws
 * NullPointerException.
 */
package privitor;

import java.util.AbstractMap;
import java.util.Map;

public abstract class EntryMapCreator {
   public static Map of(Object key, Object value) {
      AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry(key, value);
      return ImmutableMaps.fromEntries(new Map.Entry[]{entry});
   }
}
