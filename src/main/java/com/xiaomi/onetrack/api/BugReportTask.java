/*
 * Reports one crash or custom exception as an "onetrack_bug_report" event through the owning
 * tracker, captured when the task is built and run later. It does nothing once the tracker is
 * closed. Otherwise it counts the attempt with the monitor and rejects custom reports whose crash
 * type is not java, anr or native. It then builds params and hands the assembled event to the
 * tracker's event sender. JSON failures are counted and also sent as an error event.
 */
package com.xiaomi.onetrack.api;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.onetrack.monitor.report.MonitorExecutor;
import com.xiaomi.onetrack.util.LogUtil;

class BugReportTask implements Runnable {
    final String crashType;
    final boolean custom;
    final String errorMessage;
    final String processName;
    final Map<String, Object> params;
    final String stackTrace;
    final long timestamp;
    final BaseOneTrackImp tracker;
    final String versionName;

    BugReportTask(BaseOneTrackImp baseOneTrackImp, boolean custom, String crashType, Map<String, Object> params, String errorMessage, String stackTrace, String processName, String versionName, long timestamp) {
        this.tracker = baseOneTrackImp;
        this.custom = custom;
        this.crashType = crashType;
        this.params = params;
        this.errorMessage = errorMessage;
        this.stackTrace = stackTrace;
        this.processName = processName;
        this.versionName = versionName;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            if (this.tracker.isClosed()) {
                return;
            }
            // Counted under "tr" before validation, so rejected and failed reports are included in
            // this count too.
            MonitorExecutor.report(this.tracker.config.getAppId(), "onetrack_bug_report", "tr", "", 1);
            // custom exceptions must use one of the known crash types
            if (this.custom && !Arrays.asList("java", "anr", "native").contains(this.crashType)) {
                LogUtil.w("BaseOneTrackImp", "track custom exception failed, crashType invalid!!!");
                // A rejected custom report is counted under "ch" with "r2" and nothing is sent.
                MonitorExecutor.report(this.tracker.config.getAppId(), "onetrack_bug_report", "ch", "r2", 1);
                return;
            }
            // Any JSONException thrown here or while building the event below reaches the catch
            // block.
            JSONObject builtParams = this.tracker.buildParams(this.params);
            this.tracker.getEventSender().send("onetrack_bug_report", EventBuilder.build(this.errorMessage, this.stackTrace, this.crashType, this.processName, this.versionName, this.timestamp, this.tracker.config, builtParams, this.tracker.appInfo, this.custom));
        } catch (Exception e) {
            LogUtil.e("BaseOneTrackImp", "trackException error: " + e.toString());
            // Only JSON errors are counted and reported back; other exceptions are just logged.
            if (e instanceof JSONException) {
                MonitorExecutor.report(this.tracker.config.getAppId(), "onetrack_bug_report", "bu", "", 1);
                BaseOneTrackImp ownerTracker = this.tracker;
                BaseOneTrackImp.trackError(ownerTracker.getEventSender(), ownerTracker.config, ownerTracker.appInfo, "onetrack_bug_report", "bu", "");
            }
        }
    }
}
