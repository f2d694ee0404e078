package privitor;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtils {

    /**
     * Builds a map holding exactly one entry, key to value.
     */
    public static Map singletonMap(Object key, Object value) {
        AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry(key, value);
        Map.Entry[] array = {entry};
        return ImmutableMaps.fromEntries(array);
    }
}
