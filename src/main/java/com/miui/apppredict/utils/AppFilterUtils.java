/*
 * Holds the package sets that prediction filters by, reads the predict switch from preferences,
 * and counts and enables the 2x4 prediction widget. It also offers day and date helpers and a
 * tablet cutout setting. The methods keep no state of their own and reach the app through
 * Application.getInstance. The sets are public HashSets shared by every caller.
 */
package com.miui.apppredict.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.miui.apppredict.widget.AppPredictWidget2x4;
import com.miui.securitycenter.Application;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Package filters, the predict switch and the widget state of app prediction. */
public class AppFilterUtils {
    /** Never listed in folder search. */
    public static final Set<String> EXCLUDED_PACKAGES = new HashSet<>(Arrays.asList("com.miui.securitycenter"));
    /** Foreground apps that are neither recorded nor shown in the widget. */
    public static final Set<String> excludedFromWidgetPackages = new HashSet<>(Arrays.asList(
            "com.miui.securitycenter", "com.android.systemui", "android"));
    /** Foreground apps that trigger no prediction. */
    public static final Set<String> allowedPackages = new HashSet<>(Arrays.asList("com.android.systemui", "android"));
    /** Skipped in app classification. */
    public static final Set<String> muted = new HashSet<>(Arrays.asList("com.miui.securitycenter"));

    /** The switch the settings write ("train_enable" in sp_apppredict), on by default. */
    public static boolean isPredictEnabled() {
        // Read from sp_apppredict in mode 0; a missing key counts as enabled.
        return Application.getInstance().getSharedPreferences("sp_apppredict", 0).getBoolean("train_enable", true);
    }

    public static int getWidgetCount() {
        Context context = Application.getInstance();
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppPredictWidget2x4.class));
        // A null id array is treated as no widgets, so 0 means none are placed.
        return ids == null ? 0 : ids.length;
    }

    public static void setWidgetEnabled(boolean enabled) {
        Context context = Application.getInstance();
        // DONT_KILL_APP changes the component's state without stopping this app's process.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, AppPredictWidget2x4.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Clears the time-of-day fields in the default time zone, so any moment of a day, such as
     * 15:42 local time, maps to that day's 00:00 local time in epoch milliseconds.
     */
    public static long getDayStartMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatDate(long time) {
        // Locale.US keeps ASCII digits, so the same day always gives the same yyyy-MM-dd string
        // whatever the user's locale; a new formatter per call means no SimpleDateFormat is shared
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** On tablets the settings screens draw into the cutout area too. */
    public static void applyTabletCutout(Activity activity) {
        // Applies only to tablets on Android R (API 30) or later; elsewhere the window is left
        // untouched.
        if (miui.os.Build.IS_TABLET && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            WindowParamsUtils.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
            // setAttributes is what applies the changed params to the window.
            activity.getWindow().setAttributes(lp);
        }
    }
}
