/*
 * Starts a fallback CrashAnalyzer on the tracker when CrashAnalysis reports no support for the
 * given context; otherwise it does nothing.
 */
package com.xiaomi.onetrack.api;

import android.content.Context;

import com.xiaomi.onetrack.CrashAnalysis;

class CrashSupportTask implements Runnable {
    final Context context;
    final BaseOneTrackImp tracker;

    CrashSupportTask(BaseOneTrackImp baseOneTrackImp, Context context) {
        this.tracker = baseOneTrackImp;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!CrashAnalysis.getInstance(this.context, this.tracker).isSupport()) {
            BaseOneTrackImp baseOneTrackImp = this.tracker;
            // The field is set before start, replacing any earlier analyzer on the tracker.
            baseOneTrackImp.crashAnalyzer = new CrashAnalyzer(baseOneTrackImp);
            this.tracker.crashAnalyzer.start();
        }
    }
}
