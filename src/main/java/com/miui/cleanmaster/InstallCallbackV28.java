/*
 * Makes the same reflective install call as InstallCallBack, but names IPackageInstallObserver2
 * directly in the signature; the result or exception is only logged.
 */
package com.miui.cleanmaster;

import android.content.Context;
import android.content.pm.IPackageInstallObserver2;
import android.util.Log;

import app.cleaner.CleanerUtils;
import miui.content.pm.PreloadedAppPolicy;

/**
 * Installs the cleaner from the preloaded data apps on API 28 and later; the observer is an
 * IPackageInstallObserver2 that hears the result.
 */
public abstract class InstallCallbackV28 {
    public static void startInstall(Context context, Object observer) {
        try {
            // The observer arrives as Object; the signature array, not its static type, decides
            // which overload of installPreloadedDataApp is looked up.
            Object result = reflect.ReflectionUtils.invokeStaticMethod(PreloadedAppPolicy.class, Boolean.class,
                    "installPreloadedDataApp", new Class[]{Context.class, String.class, IPackageInstallObserver2.class, int.class},
                    context, CleanerUtils.getCleanerPackage(context), observer, 1);
            Log.i("CMInstallHelper", "install cleaner: " + result);
        } catch (Exception e) {
            Log.e("CMInstallHelper", "installCleaner exception: ", e);
        }
    }
}
