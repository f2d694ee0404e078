/*
 * Returns a new, incomplete future that callers finish later by completing or cancelling it.
 */
package melveNo;

import java.util.concurrent.CompletableFuture;

public abstract class GattFutureFactory {
    public static CompletableFuture newFuture() {
        return new CompletableFuture<>();
    }
}
