/*
 * Builds the behavior widget's content from the permission with the most recorded app behavior.
 * refreshWidgets runs on BackgroundExecutor and reads AppBehaviorUtils.getBehaviorMap. It keeps
 * the entry with the highest summed count and hands it through applySummary to updateRemoteViews.
 * updateRemoteViews pushes one RemoteViews per widget id, holding an app label, a permission
 * label, a styled count and a click intent. Text sizes depend on the home-screen grid and the
 * language. onUiModeChanged and BehaviorWidget feed refreshWidgets, and setBehaviorWidgetEnable
 * switches the provider component on or off by widget support.
 */
package com.miui.permcenter.privacymanager.widget;

import applist.AppBehaviorUtils;

import battery.health.TypefaceUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.MiuiSettings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.WidgetSupportUtils;
import com.miui.permission.PermissionManager;

import app.tally.CountedKey;
import app.power.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.miui.securitycenter.R;

public abstract class BehaviorWidgetUtils {
    /**
     * Runs on the executor thread of refreshWidgets and forwards unchanged to updateRemoteViews.
     */
    static void applySummary(final Context context, final BehaviorWidget.PermissionSummary summary, final int[] iArr) {
        updateRemoteViews(context, summary, iArr);
    }

    /**
     * Styles the first occurrence of n inside s with size, colour and typeface spans, and bolds
     * the text after it. Example: s "12 times", n 12 gives index 0 and n2 2, so [0,2) is styled
     * and [2,8) is bold.
     */
    private static SpannableString buildCountSpan(final Context context, final Resources resources, final String s, final int n) {
        final SpannableString spannableString = new SpannableString((CharSequence)s);
        final int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_dimension_pixel_size);
        final AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(dimensionPixelSize);
        final String format = String.format(Locale.getDefault(), "%d", n);
        // If the number is not found, index is -1 and setSpan throws; the catch in
        // updateRemoteViews logs that widget as failed.
        final int index = s.indexOf(format);
        final int n2 = format.length() + index;
        // 18 is SPAN_INCLUSIVE_INCLUSIVE and 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableString.setSpan((Object)absoluteSizeSpan, index, n2, 18);
        spannableString.setSpan((Object)new ForegroundColorSpan(resources.getColor(R.color.behavior_widget_utils_spannable_string_span_1)), index, n2, 33);
        spannableString.setSpan((Object) TypefaceUtils.createCountSpan(context), index, n2, 33);
        // StyleSpan(1) is Typeface.BOLD; text before the number is left unstyled.
        spannableString.setSpan((Object)new StyleSpan(1), n2, s.length(), 33);
        return spannableString;
    }

    public static boolean isWidgetSupported(final Context context) {
        return WidgetSupportUtils.isWidgetSupported(context);
    }

    /**
     * Uses the same lookup as BehaviorWidget.updateWidgets, but without the ten-second check.
     */
    public static void onUiModeChanged(final Context context) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        final ComponentName componentName = new ComponentName(context, (Class)BehaviorWidget.class);
        // Stays empty if the lookup throws, so the method returns early.
        int[] appWidgetIds = new int[0];
        try {
            appWidgetIds = instance.getAppWidgetIds(componentName);
        }
        catch (Exception ex) {
            Log.e("BehaviorWidgetUtils", "get appWidgetIds failed");
        }
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            Log.i("BehaviorWidgetUtils", "appWidgetIds is null return");
            return;
        }
        Log.i("BehaviorWidgetUtils", "update BehaviorWidget when uiMode changed");
        refreshWidgets(context, appWidgetIds);
    }

    // Picks the permission with the most recorded behavior and shows it on the given widgets.
    public static void refreshWidgets(final Context context, final int[] appWidgetIds) {
        // Map reading, selection and widget updates all run on the executor, never on the calling
        // thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The first entry seeds best, and later entries overwrite its fields only when
                // their total is strictly greater. Ties therefore keep the earlier entry in map
                // iteration order.
                BehaviorWidget.PermissionSummary best = null;
                for (final Map.Entry entry : (Set<Map.Entry>) AppBehaviorUtils.getBehaviorMap(context).entrySet()) {
                    if (best == null) {
                        best = new BehaviorWidget.PermissionSummary();
                        best.permId = (Long)entry.getKey();
                        best.records = (ArrayList)entry.getValue();
                        final Iterator<CountedKey> iterator2 = best.records.iterator();
                        while (iterator2.hasNext()) {
                            best.total += iterator2.next().count;
                        }
                    }
                    else {
                        int total = 0;
                        final Iterator<CountedKey> iterator3 = ((ArrayList<CountedKey>)entry.getValue()).iterator();
                        while (iterator3.hasNext()) {
                            total += iterator3.next().count;
                        }
                        // Example: totals 3, 5, 5 pick the second entry; the third does not beat
                        // it.
                        if (total <= best.total) {
                            continue;
                        }
                        best.permId = (Long)entry.getKey();
                        best.records = (ArrayList)entry.getValue();
                        best.total = total;
                    }
                }
                BehaviorWidget.PermissionSummary summary;
                // With an empty map the summary falls back to the external storage permission with
                // no records and total 0, so the widget shows "-" and a zero count.
                if ((summary = best) == null) {
                    summary = new BehaviorWidget.PermissionSummary();
                    summary.permId = PermissionManager.PERM_ID_EXTERNAL_STORAGE;
                    summary.records = new ArrayList();
                }
                BehaviorWidgetUtils.applySummary(context, summary, appWidgetIds);
                // The event is tracked after every refresh, including the empty fallback.
                AnalyticsUtil.trackEvent("privacyprotect_behavoir_widget_show");
            }
        });
    }

    /**
     * Acts only when s equals the personal assistant package name. State 1 is
     * COMPONENT_ENABLED_STATE_ENABLED, 2 is DISABLED, and flag 1 is DONT_KILL_APP.
     */
    public static void setBehaviorWidgetEnable(final Context context, final String s) {
        if ("com.miui.personalassistant".equals(s)) {
            int n;
            if (isWidgetSupported(context)) {
                n = 1;
            }
            else {
                n = 2;
            }
            final ComponentName componentName = new ComponentName(context, (Class)BehaviorWidget.class);
            final PackageManager packageManager = context.getPackageManager();
            // The default state 0 never equals n, so the first call always writes an explicit
            // state; later calls write only on a change.
            if (packageManager.getComponentEnabledSetting(componentName) != n) {
                packageManager.setComponentEnabledSetting(componentName, n, 1);
                final StringBuilder sb = new StringBuilder();
                sb.append("setBehaviorWidgetEnableOnReceive new state ");
                sb.append(n);
                Log.i("BehaviorWidgetUtils", sb.toString());
            }
        }
    }

    private static void updateRemoteViews(final Context context, final BehaviorWidget.PermissionSummary permissionSummary, final int[] array) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        boolean b = true;
        // b is true only for a "5x6" home-screen grid; a missing setting counts as false.
        final String string = MiuiSettings.System.getString(context.getContentResolver(), "miui_home_screen_cells_size");
        if (TextUtils.isEmpty((CharSequence)string) || !"5x6".equals(string)) {
            b = false;
        }
        // Each id gets its own RemoteViews and try block, so one failure does not stop the
        // remaining widgets.
        for (int i = 0; i < array.length; ++i) {
            final int n = array[i];
            final String packageName = context.getPackageName();
            final RemoteViews remoteViews = new RemoteViews(packageName, R.layout.behavior_widget_utils_remote_views_2);
            final Resources resources = context.getResources();
            final PackageManager packageManager = context.getPackageManager();
            try {
                // The label is the first record's app; with more than one record a plural adds the
                // count. Example: 3 records give quantity 3 with arguments (label, 3), and 0
                // records give "-".
                final int size = permissionSummary.records.size();
                CharSequence label;
                if (size > 0) {
                    // Throws NameNotFoundException when the package is not installed; the catch
                    // logs it and this widget is not updated.
                    final CharSequence loadLabel = packageManager.getApplicationInfo(((CountedKey) permissionSummary.records.get(0)).name, 0).loadLabel(packageManager);
                    if (size > 1) {
                        label = resources.getQuantityString(R.plurals.behavior_widget_utils_label, size, new Object[] { loadLabel, size });
                    }
                    else {
                        label = loadLabel;
                    }
                }
                else {
                    label = "-";
                }
                remoteViews.setTextViewText(R.id.behavior_widget_utils_remote_views_text_view_text, label);
                // Unit 0 in setTextViewTextSize is pixels. On a 5x6 grid the main text always uses
                // size_2, and only the permission text depends on the language code "bo".
                // Otherwise "zh" gets its own pair, and other languages share one main size with
                // "bo" picking a different permission-text size.
                final String language = resources.getConfiguration().locale.getLanguage();
                if (b) {
                    remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text, 0, (float)resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_remote_views_text_view_text_size_2));
                    if ("bo".equals(language)) {
                        remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text_3, 0, (float)resources.getDimensionPixelSize(R.dimen.bottom_notice_anim_view_icon_offset_max));
                    }
                    else {
                        remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text_3, 0, (float)resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_remote_views_text_view_text_size_4));
                    }
                }
                else if ("zh".equals(language)) {
                    remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text, 0, (float)resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_remote_views_text_view_text_size_4));
                    remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text_3, 0, (float)resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_remote_views_text_view_text_size));
                }
                else {
                    remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text, 0, (float)resources.getDimensionPixelSize(R.dimen.bottom_notice_anim_view_icon_offset_max));
                    if ("bo".equals(language)) {
                        remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text_3, 0, (float)resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_remote_views_text_view_text_size_3));
                    }
                    else {
                        remoteViews.setTextViewTextSize(R.id.behavior_widget_utils_remote_views_text_view_text_3, 0, (float)resources.getDimensionPixelSize(R.dimen.behavior_widget_utils_remote_views_text_view_text_size));
                    }
                }
                // The permission text comes from permId; for the empty fallback it is the external
                // storage label.
                remoteViews.setTextViewText(R.id.behavior_widget_utils_remote_views_text_view_text_3, context.getString(AppBehaviorUtils.getPermissionLabelRes(permissionSummary.permId)));
                final int total = permissionSummary.total;
                // The plural count string is built first, then buildCountSpan styles the digits
                // inside it; the fallback total of 0 uses quantity 0.
                remoteViews.setTextViewText(R.id.behavior_widget_utils_remote_views_text_view_text_2, (CharSequence)buildCountSpan(context, resources, resources.getQuantityString(R.plurals.behavior_widget_utils_count_span, total, new Object[] { total }), permissionSummary.total));
                final Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "com.miui.permcenter.privacycenter.usage.PermissionUsageTaskActivity");
                // NEW_TASK is needed because the activity starts from the widget host, outside any
                // activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With the same intent and request code 0, all widgets share one PendingIntent.
                remoteViews.setOnClickPendingIntent(R.id.behavior_widget_utils_remote_views_on_click_pending_intent, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // updateAppWidget replaces the widget's whole views with this RemoteViews, so
                // every field above must be set on each pass.
                instance.updateAppWidget(n, remoteViews);
                final StringBuilder sb = new StringBuilder();
                sb.append(" updateWidget appWdigetId : ");
                sb.append(n);
                Log.i("BehaviorWidgetUtils", sb.toString());
            }
            catch (final Exception e) {
                // The failure is logged with the widget id, and the loop goes on to the next id.
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("updateWdigetRemoteView failed ");
                sb2.append(n);
                Log.e("BehaviorWidgetUtils", sb2.toString(), e);
            }
        }
    }
}
