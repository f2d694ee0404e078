/*
 * Handler callback that lets the subscribe-area activity process messages through
 * handleLocateMessage. Returning false tells Handler the message was not fully handled, so
 * Handler.handleMessage also runs.
 */
package com.miui.earthquakewarning.ui;

import android.os.Handler;
import android.os.Message;

public final class ReportFileFilter implements Handler.Callback {
    public final EarthquakeWarningSubscribeAreaActivity activity;

    public ReportFileFilter(EarthquakeWarningSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override  // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        return this.activity.handleLocateMessage(message);
    }
}
