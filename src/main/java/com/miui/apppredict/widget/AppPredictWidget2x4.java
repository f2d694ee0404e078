/*
 * Home-screen widget provider that ties the widget lifecycle to prediction updates and label
 * registration. Standard broadcasts reach onUpdate, onEnabled and onDisabled through
 * super.onReceive. onUpdate and the static refreshPredictions both end in
 * XSpaceUtils.requestWidgetUpdate. The first placed instance registers the label_app_predict label
 * when AiGuardSettings reports support, and removing the last one unregisters it.
 */
package com.miui.apppredict.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.analytics.AnalyticsUtil;
import com.miui.apppredict.utils.AppPredictLabelManager;
import com.miui.apppredict.utils.XSpaceUtils;
import com.miui.securitycenter.Application;
import melveNo.AiGuardSettings;

public class AppPredictWidget2x4 extends AppWidgetProvider {

    private static final String TAG = "AppPredictWidget";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first, so the framework dispatch to the lifecycle methods below happens before
        // the analytics check; every action, standard or not, is logged.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.i(TAG, "onReceive action: " + action);
        // Only this custom update action counts a show event; the standard APPWIDGET_UPDATE action
        // does not.
        if ("miui.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
            AnalyticsUtil.trackEvent("ai_widget_show");
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        refreshPredictions(context);
    }

    /**
     * Static and needing only a Context, so it can run without a provider instance. onUpdate
     * ignores appWidgetIds, so one request covers every placed widget.
     */
    public static void refreshPredictions(Context context) {
        XSpaceUtils.requestWidgetUpdate(context, 8);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (AiGuardSettings.isSupported()) {
            // The manager comes from Application.I(), not from the context passed in.
            AppPredictLabelManager labelManger = AppPredictLabelManager.getInstance(Application.I());
            labelManger.registerAsync("label_app_predict");
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Not guarded by AiGuardSettings.isSupported(), so an unregister request is sent even when
        // onEnabled skipped registration.
        AppPredictLabelManager labelManger = AppPredictLabelManager.getInstance(Application.I());
        labelManger.unregisterAsync("label_app_predict");
    }
}
