/*
 * Wraps one widget refresh as a Runnable. The widget size and context are captured when the task
 * is built, and run hands both unchanged to XSpaceUtils.refreshWidgets.
 */
package com.miui.apppredict.utils;

import android.content.Context;

/**
 * Background task queued by XSpaceUtils.requestWidgetUpdate: redraws the prediction widgets of the
 * given size.
 */
public final class AppPredictUpdateTask implements Runnable {
    public final int widgetType;
    public final Context context;

    public AppPredictUpdateTask(int widgetType, Context context) {
        this.widgetType = widgetType;
        this.context = context;
    }

    @Override
    public final void run() {
        XSpaceUtils.refreshWidgets(this.widgetType, this.context);
    }
}
