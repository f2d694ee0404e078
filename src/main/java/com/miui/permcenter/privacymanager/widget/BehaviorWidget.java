/*
 * Home-screen widget provider whose refreshes all end in BehaviorWidgetUtils.refreshWidgets.
 * Standard and MIUI update broadcasts, and onUpdate, go through updateWidgets. It looks up every
 * instance and skips the refresh when there are none or when this receiver object refreshed less
 * than ten seconds ago. A change of widget options refreshes only that widget and skips the time
 * check.
 */
package com.miui.permcenter.privacymanager.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class BehaviorWidget extends AppWidgetProvider {

    /**
     * Starts at zero so the first updateWidgets call passes the ten-second check; only
     * updateWidgets sets it.
     */
    private long lastUpdateTime = 0;

    /**
     * Carries a permission id, its CountedKey records and the sum of their counts; the first
     * record's name is shown as the app.
     */
    public static class PermissionSummary {

        public long permId;

        public ArrayList records;

        public int total;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.i("BehaviorWidget", "onAppWidgetOptionsChanged " + appWidgetId);
        BehaviorWidgetUtils.refreshWidgets(context, new int[]{appWidgetId});
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.i("BehaviorWidget", "onReceive " + intent.getAction());
        String action = intent.getAction();
        // For the standard action, super.onReceive may already have run onUpdate; the time check
        // in updateWidgets then drops this second call.
        if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action) || "miui.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
            updateWidgets(context);
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("BehaviorWidget", "BehaviorWidget onUpdate");
        updateWidgets(context);
    }

    // Refreshes all widget instances, at most once every ten seconds.
    private void updateWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, BehaviorWidget.class);
        // Stays empty if getAppWidgetIds throws, so control falls to the skip branch.
        int[] appWidgetIds = new int[0];
        try {
            appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        } catch (Exception e) {
            Log.e("BehaviorWidget", "get appWidgetIds failed");
        }
        // Example: last refresh at 50,000 ms and now at 59,999 gives 9,999, so the refresh is
        // skipped; at 60,000 it runs.
        if (appWidgetIds != null && appWidgetIds.length != 0 && System.currentTimeMillis() - this.lastUpdateTime >= 10000) {
            this.lastUpdateTime = System.currentTimeMillis();
            BehaviorWidgetUtils.refreshWidgets(context, appWidgetIds);
        } else {
            Log.i("BehaviorWidget", "appWidgetIds is null or last update time less than ten sec return");
        }
    }
}
