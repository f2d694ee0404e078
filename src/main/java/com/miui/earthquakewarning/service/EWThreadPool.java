/*
 * Runs submitted work one task at a time, in submission order, on one shared background thread.
 */
package com.miui.earthquakewarning.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EWThreadPool {

    /**
     * Single-threaded, so the upload tasks queued by the earthquake data manager never overlap and
     * run in the order they were queued.
     */
    private static ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private EWThreadPool() {
    }

    /**
     * 在一个单独的线程池中执行操作
     */
    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
