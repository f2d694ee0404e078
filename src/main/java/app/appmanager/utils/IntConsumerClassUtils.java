package app.appmanager.utils;

/**
 * Returns the Class object of java.util.function.IntConsumer to callers.
 */
public abstract class IntConsumerClassUtils {
    public static Class intConsumerClass() {
        return java.util.function.IntConsumer.class;
    }
}
