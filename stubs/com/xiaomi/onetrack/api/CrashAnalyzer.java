// Stand-in for the analytics SDK's CrashAnalyzer, written from its callers in this tree.
package com.xiaomi.onetrack.api;

import android.app.Application;
import android.util.Log;

import com.xiaomi.onetrack.app.AppInfo;

/** Reports uncaught Java exceptions as bug reports, then hands them on to the previous handler. */
class CrashAnalyzer implements Thread.UncaughtExceptionHandler {
    private final BaseOneTrackImp tracker;
    private Thread.UncaughtExceptionHandler previous;

    CrashAnalyzer(BaseOneTrackImp tracker) {
        this.tracker = tracker;
    }

    void start() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            new BugReportTask(tracker, false, "java", null, e.toString(), Log.getStackTraceString(e),
                    Application.getProcessName(), AppInfo.getVersionName(), System.currentTimeMillis()).run();
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
