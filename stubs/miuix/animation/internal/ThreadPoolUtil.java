// Stand-in for the maker's miuix animation worker pool, written from its callers in this tree.
package miuix.animation.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void post(Runnable task) {
        POOL.execute(task);
    }
}
