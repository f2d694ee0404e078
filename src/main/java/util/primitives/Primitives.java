/*
 * Keeps fixed, read-only lookup tables between the nine primitive Class objects, void included,
 * and their wrapper classes. The static initializer fills them through register, which writes each
 * pair in both directions. Both maps are LinkedHashMaps, so wrapperTypes iterates in registration
 * order.
 */
package util.primitives;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class Primitives {
    private static final Map primitiveToWrapper;
    private static final Map wrapperToPrimitive;

    static {
        LinkedHashMap linkedHashMap = new LinkedHashMap(16);
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(16);
        register(linkedHashMap, linkedHashMap2, Boolean.TYPE, Boolean.class);
        register(linkedHashMap, linkedHashMap2, Byte.TYPE, Byte.class);
        register(linkedHashMap, linkedHashMap2, Character.TYPE, Character.class);
        register(linkedHashMap, linkedHashMap2, Double.TYPE, Double.class);
        register(linkedHashMap, linkedHashMap2, Float.TYPE, Float.class);
        register(linkedHashMap, linkedHashMap2, Integer.TYPE, Integer.class);
        register(linkedHashMap, linkedHashMap2, Long.TYPE, Long.class);
        register(linkedHashMap, linkedHashMap2, Short.TYPE, Short.class);
        register(linkedHashMap, linkedHashMap2, Void.TYPE, Void.class);
        primitiveToWrapper = Collections.unmodifiableMap(linkedHashMap);
        wrapperToPrimitive = Collections.unmodifiableMap(linkedHashMap2);
    }

    private static void register(Map map, Map map2, Class cls, Class cls2) {
        map.put(cls, cls2);
        map2.put(cls2, cls);
    }

    public static Set wrapperTypes() {
        // The key set of the unmodifiable map is itself read-only, so callers cannot add or remove
        // types through it.
        return wrapperToPrimitive.keySet();
    }

    public static boolean isWrapperType(Class cls) {
        // Null throws NullPointerException; primitive classes such as int.class return false,
        // since only wrappers are keys.
        return wrapperToPrimitive.containsKey(Preconditions.checkNotNull(cls));
    }

    public static Class unwrap(Class cls) {
        Preconditions.checkNotNull(cls);
        Class cls2 = (Class) wrapperToPrimitive.get(cls);
        // Any class that is not a wrapper comes back unchanged; for example Integer.class gives
        // int.class, while String.class and int.class are returned as they are.
        return cls2 != null ? cls2 : cls;
    }
}
