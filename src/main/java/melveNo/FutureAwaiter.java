/*
 * Blocks the caller until the future finishes or the timeout passes. It throws TimeoutException
 * when time runs out and ExecutionException when the future failed.
 */
package melveNo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FutureAwaiter {
    public static Object awaitResult(CompletableFuture future, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
