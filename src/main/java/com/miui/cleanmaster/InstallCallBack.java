/*
 * Asks PreloadedAppPolicy.installPreloadedDataApp, through reflection, to install the cleaner
 * package for the given observer, then logs the boolean it answers or the exception it throws.
 */
package com.miui.cleanmaster;

import android.content.Context;
import android.util.Log;

import app.cleaner.CleanerUtils;
import miui.content.pm.PreloadedAppPolicy;

/**
 * Installs the cleaner from the preloaded data apps before API 28, where the observer is the older
 * IPackageInstallObserver.
 */
public abstract class InstallCallBack {
    public static void startInstall(Context context, Object observer) {
        try {
            // The observer interface is loaded by name, and its Class object is part of the
            // parameter list that the reflective lookup must match.
            Class<?> observerClass = Class.forName("android.content.pm.IPackageInstallObserver");
            Object result = reflect.ReflectionUtils.invokeStaticMethod(PreloadedAppPolicy.class, Boolean.class,
                    "installPreloadedDataApp", new Class[]{Context.class, String.class, observerClass, int.class},
                    context, CleanerUtils.getCleanerPackage(context), observer, 1);
            Log.i("CMInstallHelper", "install cleaner: " + result);
        } catch (Exception e) {
            Log.e("CMInstallHelper", "installCleaner exception: ", e);
        }
    }
}
