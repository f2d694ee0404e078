/*
 * Keeps the process-wide Application and its Configuration in static fields so code without a
 * Context can reach them. init must run first: before it, getApplication, getContext and
 * getAppContext return null and getResources throws a NullPointerException. All three getters
 * return the same object. The class also holds a static auto-density flag that callers set and
 * read.
 */
package com.miui.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.MiuiMultiWindowUtils;

public abstract class AppContextHolder {
    private static Application application;
    private static Configuration configuration;
    private static boolean withoutAutoDensity;

    public static void init(Application app) {
        application = app;
        // The configuration is captured once here and is not refreshed by anything in this class.
        configuration = app.getResources().getConfiguration();
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static void logMultiWindowInit() {
        try {
            // Catching Throwable also swallows linkage errors, such as NoSuchFieldError, when the
            // platform class lacks the field.
            Log.i("GlobalApp", "init MiuiMultiWindowUtils without auto density : " + MiuiMultiWindowUtils.IS_FOLD_SCREEN_DEVICE);
        } catch (Throwable e) {
        }
    }

    public static boolean isWithoutAutoDensity() {
        return withoutAutoDensity;
    }

    public static void setWithoutAutoDensity(boolean z) {
        withoutAutoDensity = z;
    }
}
