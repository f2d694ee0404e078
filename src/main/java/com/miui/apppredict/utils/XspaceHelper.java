/*
 * Provides a lazily created singleton that reaches the system package manager service by
 * reflection and answers whether a package is installed. The constructor fetches the "package"
 * binder from ServiceManager and wraps it through IPackageManager.Stub.asInterface. If that fails,
 * the field stays null and every check returns false.
 */
package com.miui.apppredict.utils;

import android.os.IBinder;
import android.util.Log;

import app.pkgmanager.reflect.PackageManagerReflectUtils;
import reflect.ReflectionUtils;

public class XspaceHelper {
    private static volatile XspaceHelper instance;
    private Object packageManager;

    private XspaceHelper() {
        try {
            IBinder binder = (IBinder) ReflectionUtils.invokeStatic(Class.forName("android.os.ServiceManager"), "getService",
                    new Class[]{String.class}, "package");
            this.packageManager = ReflectionUtils.invokeStatic(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface",
                    new Class[]{IBinder.class}, binder);
        } catch (Exception e) {
            Log.e("XspaceHelper", "XspaceHelper: ", e);
        }
    }

    /**
     * Double-checked on the volatile field, so only one instance is built across threads.
     */
    public static XspaceHelper getInstance() {
        if (instance == null) {
            synchronized (XspaceHelper.class) {
                if (instance == null) {
                    instance = new XspaceHelper();
                }
            }
        }
        return instance;
    }

    public boolean isPackageInstalled(String str) {
        Object obj = this.packageManager;
        if (obj == null) {
            return false;
        }
        // Delegates to PackageManagerReflectUtils with the reflected service object.
        return PackageManagerReflectUtils.isPackageInstalled(obj, str);
    }
}
