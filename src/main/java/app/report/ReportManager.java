/*
 * Keeps one main-looper Handler for the whole process: post delays a report on it, and stop clears
 * everything queued on that handler. Reports therefore run on the main thread.
 */
package app.report;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports posted to run later while the dock is up. stop drops the ones still pending, since the
 * dock they describe is gone.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void post(Runnable report, long delayMillis) {
        this.handler.postDelayed(report, delayMillis);
    }

    public void stop() {
        this.handler.removeCallbacksAndMessages(null);
    }
}
