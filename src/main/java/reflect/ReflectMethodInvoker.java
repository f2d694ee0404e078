/*
 * Each method forwards to the ReflectionUtils method of the same name, with the tag as its first
 * argument. ReflectionUtils drops the tag when a String is followed by a non-String target and
 * then a String name. For example, invoke("T", obj, "foo", null) becomes a call of foo on obj. The
 * field getters rely on field() taking rest[0] as the target and rest[1] as the name.
 */
package reflect;

/**
 * Reflection calls that carry a log tag first: (tag, target, name, types, args...). The work is
 * ReflectionUtils's, which takes the tagged spelling too.
 */
public class ReflectMethodInvoker {
    public static <T> T invoke(Object tag, Object... rest) { return ReflectionUtils.invoke(tag, rest); }
    public static <T> T invokeStatic(Object tag, Object... rest) { return ReflectionUtils.invokeStatic(tag, rest); }
    public static <T> T invokeStaticMethod(Object tag, Object... rest) { return ReflectionUtils.invokeStaticMethod(tag, rest); }
    public static <T> T callMethod(Object tag, Object... rest) { return ReflectionUtils.callMethod(tag, rest); }
    public static <T> T callObjectMethod(Object tag, Object... rest) { return ReflectionUtils.callObjectMethod(tag, rest); }
    public static <T> T getFieldValue(Object tag, Object... rest) { return ReflectionUtils.getFieldValue(tag, rest); }
    public static <T> T getStaticField(Object tag, Object... rest) { return ReflectionUtils.getStaticField(tag, rest); }
}
