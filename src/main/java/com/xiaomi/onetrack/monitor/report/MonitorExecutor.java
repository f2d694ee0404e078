/*
 * Moves monitoring reports off the caller's thread. report asks MonitorConfigManager whether stats
 * for the event and source should be recorded, and if so posts a ReportTask to a single background
 * HandlerThread that is created lazily. Runnables posted to that one looper run one at a time, in
 * the order they were posted.
 */
package com.xiaomi.onetrack.monitor.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.xiaomi.onetrack.monitor.MonitorConfigManager;

public class MonitorExecutor {
    private static final String TAG = "OTMonitorExecutor";
    private static String THREAD_NAME = "ot_monitor_executor";

    private static Handler handler;
    /**
     * The second null check, made while holding the class lock, stops two racing first callers
     * from each starting a thread.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (MonitorExecutor.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(THREAD_NAME);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        try {
            ensureHandler();
            handler.post(runnable);
        } catch (Exception e) {
            Log.e(TAG, "execute failed,", e);
        }
    }

    public static void report(String event, String source, String type, String result, int count) {
        if (!MonitorConfigManager.getInstance().shouldRecordStats(event, source)) {
            return;
        }

        // The arguments are reordered: result becomes the task's subType and source becomes its
        // extra.
        MonitorExecutor.post(new ReportTask(event, type, result, count, source));
    }
}
