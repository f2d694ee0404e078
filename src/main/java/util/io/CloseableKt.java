package util.io;

import kotlin.ExceptionsKt;

public abstract class CloseableKt {
    /**
     * A null resource is ignored. With a pending cause, a failure in close() goes to ExceptionsKt.addSuppressed with
     * that cause instead of being thrown.
     */
    public static final void closeFinally(AutoCloseable autoCloseable, Throwable cause) {
        try {
            if (autoCloseable == null) {
                return;
            }
            // With no pending cause, a failure in close() reaches the caller.
            if (cause == null) {
                autoCloseable.close();
                return;
            }
            try {
                autoCloseable.close();
            } catch (Throwable closeException) {
                ExceptionsKt.addSuppressed(cause, closeException);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception from close() without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
