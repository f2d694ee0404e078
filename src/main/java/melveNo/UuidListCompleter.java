/*
 * Returns true only if this call completed the future; once it is done, later calls return false.
 */
package melveNo;

import java.util.concurrent.CompletableFuture;

public abstract class UuidListCompleter {
    public static boolean completeFuture(CompletableFuture future, Object result) {
        return future.complete(result);
    }
}
