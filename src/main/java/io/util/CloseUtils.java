/*
 * Closes a resource as try-with-resources would: a null resource is ignored, a close failure
 * propagates when no exception is pending, and otherwise it is added as suppressed to the pending
 * one.
 */
package io.util;

import java.io.Closeable;

public abstract class CloseUtils {
    public static final void closeSafely(Closeable closeable, Throwable exception) {
        try {
            if (closeable == null)
                return;
            if (exception == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeException) {
                exception.addSuppressed(closeException);
            }
        } catch (Throwable thrown) {
            // The throw only satisfies the compiler, since sneakyThrow itself throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
