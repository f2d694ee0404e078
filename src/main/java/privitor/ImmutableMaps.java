/*
 * Copies an array of entries into a HashMap sized to the array length and returns an unmodifiable
 * view of it. An empty array gives an empty map, and null keys or values throw
 * NullPointerException.
 */
package privitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class ImmutableMaps {
   public static Map fromEntries(Map.Entry[] entries) {
      int capacity = entries.length;
      HashMap map = new HashMap(capacity);
      Map.Entry[] source = entries;
      int count = entries.length;

      for(int i = 0; i < count; ++i) {
         Map.Entry entry = source[i];
         Object key = entry.getKey();
         Objects.requireNonNull(key);
         Object value = entry.getValue();
         Objects.requireNonNull(value);
         // Values are checked to be non-null, so a non-null previous value means the key was
         // already added. For example, two entries keyed "a" throw IllegalArgumentException.
         Object previous = map.put(key, value);
         if (previous != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("duplicate key: ");
            builder.append(key);
            throw new IllegalArgumentException(builder.toString());
         }
      }

      return Collections.unmodifiableMap(map);
   }
}
