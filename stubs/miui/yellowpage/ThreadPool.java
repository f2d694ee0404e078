// Stand-in for the maker's miui.yellowpage.ThreadPool, written from its callers in this tree.
package miui.yellowpage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A shared background thread pool. */
public class ThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
