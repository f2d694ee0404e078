/*
 * Finds a field by name through a class and its superclasses, caches it under a
 * class/name/type-descriptor key, and writes primitive values through it. `findField` turns the
 * type into a JVM descriptor, and `findFieldByDescriptor` does the cached lookup. `setFieldValue`
 * combines that lookup with `assignBoxedValue`.
 */
package pridazo.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class ReflectUtils {

    private static Map cache = new HashMap();
    /**
     * Failed lookups are stored as null, and `get` cannot tell them from absent keys, so they are
     * searched again each time.
     */
    private static Map fieldCache = new HashMap();

    private static Class[] primitiveTypes = {Boolean.TYPE, Byte.TYPE, Character.TYPE,
            Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE, Void.TYPE};
    private static String[] primitiveDescriptors = {"Z", "B", "C", "S", "I", "J",
            "F", "D", "V"};

    private static String key(Class cls, String methodName,
                              String descriptor) {
        // Gives keys such as "class a.B/count/I".
        return cls.toString() + '/' + methodName + '/' +
                descriptor;
    }

    public static Field findField(Class cls, String name, Class returnType) {
        return findFieldByDescriptor(cls, name, getTypeDescriptor(returnType));
    }

    /**
     * The descriptor only forms the cache key: `getDeclaredField` matches by name alone, so one
     * name under two descriptors resolves to the same field. Returns null when no class in the
     * chain declares the name.
     */
    public static Field findFieldByDescriptor(Class cls, String name, String descriptor) {
        try {
            String key = key(cls, name, descriptor);
            Field result = (Field) fieldCache.get(key);
            if (result != null) return result;
            // walk up the class hierarchy until the field is found
            Class currentClass = cls;
            while (currentClass != null) {
                Field field = null;
                try {
                    field = currentClass.getDeclaredField(name);
                } catch (Throwable e) {
                }
                if (field == null) {
                    currentClass = currentClass.getSuperclass();
                } else {
                    // Lets private fields be read and written.
                    field.setAccessible(true);
                    result = field;
                    break;
                }
            }
            fieldCache.put(key, result);
            return result;
        } catch (Exception e) {
            Log.e("ReflectUtils", "getField", e);
        }

        return null;
    }

    /**
     * Primitive types map to one letter, so `int.class` gives "I"; other classes go through
     * `getClassDescriptor`.
     */
    public static String getTypeDescriptor(Class clazz) {
        for (int i = 0; i < primitiveTypes.length; i++) {
            if (clazz == primitiveTypes[i]) {
                return primitiveDescriptors[i];
            }
        }
        return getClassDescriptor(clazz.getName());
    }

    public static String getClassDescriptor(String clazzname) {
        for (int i = 0; i < primitiveTypes.length; i++) {
            String typeName = primitiveTypes[i].getName();

            if (typeName.equals(clazzname)) {
                clazzname = primitiveDescriptors[i];
            }
        }
        // Non-array names are wrapped: "java.lang.String" becomes "Ljava/lang/String;", while
        // array names such as "[I" start with '[' and only have dots replaced.
        String result = clazzname.replace(".", "/");
        if (!result.startsWith("[")) {
            result = "L" + result + ";";
        }
        return result;
    }

    /**
     * Handles `int`, `float`, `long`, `boolean`, `double` and `char` only; for any other type
     * nothing is written. A box of the wrong kind throws `ClassCastException`.
     */
    private static void assignBoxedValue(Field field, Object instance, Object val, Class type) throws IllegalAccessException {
        if (type == int.class) {
            field.set(instance, (int) (Integer) val);
        } else if (type == float.class) {
            field.set(instance, (float) (Float) val);
        } else if (type == long.class) {
            field.set(instance, (long) (Long) val);
        } else if (type == boolean.class) {
            field.set(instance, (boolean) (Boolean) val);
        } else if (type == double.class) {
            field.set(instance, (double) (Double) val);
        } else if (type == char.class) {
            field.set(instance, (char) (Character) val);
        }
    }

    /**
     * Any exception, including a null instance or a mismatched box, is caught and logged at debug
     * level, so failures leave the field unchanged without reaching the caller.
     */
    public static void setFieldValue(Object instance, String name, Class type, Object val) {
        try {
            Field field = ReflectUtils.findField(instance.getClass(), name, type);
            if (field != null) {
                assignBoxedValue(field, instance, val, type);
            }
        } catch (Exception e) {
            Log.d("ReflectUtils", "setValue", e);
        }
    }
}
