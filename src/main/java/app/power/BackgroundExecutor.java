/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread; run is
 * simply an alias for execute.
 */
package app.power;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.submit(task);
    }

    public static void run(Runnable task) {
        execute(task);
    }
}
