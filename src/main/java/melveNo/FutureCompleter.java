/*
 * Returns true only if this call moved the future to cancelled; an already finished future gives
 * false.
 */
package melveNo;

import java.util.concurrent.CompletableFuture;

public abstract class FutureCompleter {
    public static boolean cancelFuture(CompletableFuture future, boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
}
