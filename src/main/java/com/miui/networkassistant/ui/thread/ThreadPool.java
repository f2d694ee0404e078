/*
 * Lazily builds one shared pool, sized from twice the processor count, and one Handler on the main
 * looper, then routes runnables to one or the other. Each entry point runs its ensure-init step
 * first, so callers need not call startup, which only forces both to exist up front.
 */
package com.miui.networkassistant.ui.thread;

import android.os.Handler;
import android.os.Looper;

import com.miui.networkassistant.utils.ThreadUtilsByTraffic;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class ThreadPool {
    private static DynamicThreadPool sDynamicPool;

    private static Handler sUiHandler;
    private static Handler sWorkerHandler;

    /**
     * Check and creation happen under the class lock so concurrent first callers build just one
     * pool.
     */
    private static void ensurePoolInit() {
        synchronized (ThreadPool.class) {
            if (sDynamicPool == null) {
                int cpuCount = Runtime.getRuntime().availableProcessors();
                sDynamicPool = new DynamicThreadPool(new LinkedBlockingQueue<Runnable>(),
                        0, cpuCount * 2, 3);
            }
        }
    }

    private static void ensureUIHandlerInit() {
        synchronized (ThreadPool.class) {
            if (sUiHandler == null) {
                sUiHandler = new Handler(Looper.getMainLooper());
            }
        }
    }

    /**
     * Returns the pool itself, so tasks submitted here skip the ShowExceptionRunnable wrapping
     * that runOnPool adds.
     */
    public static Executor getPoolExecutor() {
        ensurePoolInit();
        return sDynamicPool;
    }

    public static void postOnUiDelayed(Runnable run, int delayInMillis) {
        ensureUIHandlerInit();
        sUiHandler.postDelayed(run, delayInMillis);
    }

    public static void runOnPool(Runnable runnable) {
        ensurePoolInit();
        sDynamicPool.execute(new ShowExceptionRunnable(runnable));
    }

    public static void runOnUi(Runnable runnable) {
        ensureUIHandlerInit();
        sUiHandler.post(runnable);
    }

    /**
     * If no pool was built yet, the null dereference throws and the catch swallows it.
     */
    public static void shutdown() {
        try {
            sDynamicPool.shutdown();
        } catch (Exception ignore) {
        }
    }

    public static void startup() {
        ThreadUtilsByTraffic.ensureUiThread();
        ensurePoolInit();
        ensureUIHandlerInit();
    }

}
