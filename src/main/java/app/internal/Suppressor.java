/*
 * Marks one throwable as suppressed by another through a reflective call to
 * Throwable.addSuppressed. The method is looked up once, when the nested holder class is first
 * used, and the call is skipped when the runtime has no such method. Anything thrown along the way
 * is rethrown as caught, without wrapping. getRandom hands out a new ThreadLocalRandom2 on each
 * call.
 */
package app.internal;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import util.random.Random2;
import util.random.ThreadLocalRandom2;

public abstract class Suppressor {

    // Looks up Throwable's addSuppressed and getSuppressed methods once, if the runtime has them.
    private static final class SuppressedMethods {

        public static final SuppressedMethods INSTANCE = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method addMethod;
            Method getMethod;
            // getMethods lists the public methods, inherited ones included, so addSuppressed is
            // found here without walking superclasses.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            int length = methods.length;
            int index = 0;

            while (true) {
                if (index >= length) {
                    addMethod = null;
                    break;
                }

                Method method = methods[index];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // singleOrNull returns null unless there is exactly one parameter, so only the
                    // one-argument overload taking a Throwable matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addMethod = method;
                        break;
                    }
                }

                ++index;
            }

            addSuppressedMethod = addMethod;
            length = methods.length;
            index = 0;

            // getSuppressed is matched by name alone; getMethod stays null if no method has that
            // name.
            while (true) {
                if (index >= length) {
                    getMethod = null;
                    break;
                }

                getMethod = methods[index];
                if (Intrinsics.areEqual(getMethod.getName(), "getSuppressed")) {
                    break;
                }

                ++index;
            }

            getSuppressedMethod = getMethod;
        }
    }

    public void suppress(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            // On a runtime without addSuppressed this does nothing instead of failing.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw statement only gives the method a definite
            // exit, and whatever was caught propagates unchanged.
            throw sneakyThrow(thrown);
        }

    }

    public Random2 getRandom() {
        // Each call builds a separate instance.
        return new ThreadLocalRandom2();
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so even a checked exception passes
        // through without being declared or wrapped.
        throw (T) thrown;
    }
}
