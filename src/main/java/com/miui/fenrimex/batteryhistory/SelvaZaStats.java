/*
 * A singleton with one background worker: each submit queues a full history load through
 * BatteryHistoryLoader.loadItem and passes the result to the consumer on that worker. Requests run
 * one at a time, in the order they were submitted.
 */
package com.miui.fenrimex.batteryhistory;

import com.miui.securitycenter.Application;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Loads the charge records (the history samples taken while charging) on its own thread and
 * hands them to the caller there.
 */
public class SelvaZaStats {
    private static final SelvaZaStats INSTANCE = new SelvaZaStats();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SelvaZaStats getInstance() {
        return INSTANCE;
    }

    public void submit(Consumer<Result> consumer) {
        // The consumer receives the whole ItemPickerItem typed as Result, so it can cast down to
        // reach entries; it runs on the worker thread, not the main thread.
        executor.execute(() -> consumer.accept(BatteryHistoryLoader.loadItem(Application.getInstance())));
    }

    public static class Result {
        /** History samples of the current charge, oldest first. */
        public List<HistoryEntry> records;
    }
}
