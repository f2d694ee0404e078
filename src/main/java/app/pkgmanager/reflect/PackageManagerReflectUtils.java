/*
 * Calls package manager methods by name through reflection and turns every failure into a plain
 * default. Most methods go through ReflectionUtils on a package manager object the caller passes
 * in. getInstalledApplications and getPackageInfo instead start from ActivityThread's static
 * getPackageManager through ReflectChain. Because a reflective lookup matches the exact parameter
 * list, methods whose signature differs by SDK level check Build.VERSION.SDK_INT and pass the
 * matching Class array. Class arrays and arguments line up position by position, with Integer.TYPE
 * and Long.TYPE marking primitive parameters while the values travel boxed.
 */
package app.pkgmanager.reflect;

import reflect.ReflectChain;
import reflect.ReflectMethodInvoker;
import reflect.ReflectionUtils;

import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;

import com.miui.common.utils.UserUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Static wrappers that call package manager methods by reflection. Failures are printed and
 * swallowed, so callers get null, 0, false or no effect instead of an exception.
 */
public abstract class PackageManagerReflectUtils {
    public static void deletePackage(final PackageManager packageManager, final String packageName, final IPackageDeleteObserver observer, final int flags) {
        try {
            // This is the only call here that names PackageManager.class as the declaring class;
            // the others pass just the receiver.
            final Class declaringClass = PackageManager.class;
            // flags is boxed to Integer for the call, and the Integer.TYPE entry is what lets the
            // lookup find the int parameter.
            ReflectionUtils.invokeDeclared(packageManager, "deletePackage", declaringClass, new Class[]{String.class, IPackageDeleteObserver.class, Integer.TYPE}, packageName, observer, flags);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * versionCode is passed only above SDK 25. On older releases the signature has no version
     * argument, so the value is ignored.
     */
    public static void deletePackageAsUser(final Object packageManager, final String packageName, final int versionCode, final IPackageDeleteObserver observer, final int userId, final int flags) {
        // Both branches name deletePackageAsUser and differ only in the parameter list; either way
        // a failure is printed and the call has no further effect.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                // versionCode sits second, between the package name and the observer, matching the
                // first Class array.
                ReflectionUtils.invoke(packageManager, "deletePackageAsUser", new Class[] { String.class, Integer.TYPE, IPackageDeleteObserver.class, Integer.TYPE, Integer.TYPE }, packageName, versionCode, observer, userId, flags);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            try {
                // There is no versionCode here, and the four arguments match the four-entry Class
                // array.
                ReflectionUtils.invoke(packageManager, "deletePackageAsUser", new Class[] { String.class, IPackageDeleteObserver.class, Integer.TYPE, Integer.TYPE }, packageName, observer, userId, flags);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the call fails. Above SDK 31 the flags parameter is declared long;
     * otherwise it is int.
     */
    public static List getInstalledApplications(final int flags, final int userId) {
        // Every path in this branch returns, so the code after it runs only at SDK level S or
        // below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            List list;
            try {
                // The returned object is unwrapped with getList before being cast to List.
                list = (List) ReflectChain.ReflectBuilder.forName("android.app.ActivityThread").callStatic("getPackageManager", null).toBuilder().call("getInstalledApplications", new Class[] { Long.TYPE, Integer.TYPE }, new Object[] { flags, userId }).toBuilder().call("getList", null).get();
                return list;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Assigning null before returning changes nothing, so this path always returns
                // null.
                list = null;
                return list;
            }
        }
        // Same chain as above, but with flags declared int.
        List list;
        try {
            list = (List) ReflectChain.ReflectBuilder.forName("android.app.ActivityThread").callStatic("getPackageManager", null).toBuilder().call("getInstalledApplications", new Class[] { Integer.TYPE, Integer.TYPE }, new Object[] { flags, userId }).toBuilder().call("getList", null).get();
            return list;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            list = null;
            return list;
        }
    }

    /**
     * Uses the same long-versus-int flags split as getInstalledApplications. Null means either a
     * null result or a failed call.
     */
    public static PackageInfo getPackageInfo(final String packageName, final int flags, final int userId) {
        // Unlike getInstalledApplications, there is no getList step: the call's result is cast
        // straight to PackageInfo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            PackageInfo packageInfo;
            try {
                packageInfo = (PackageInfo) ReflectChain.ReflectBuilder.forName("android.app.ActivityThread").callStatic("getPackageManager", null).toBuilder().call("getPackageInfo", new Class[] { String.class, Long.TYPE, Integer.TYPE }, new Object[] { packageName, flags, userId }).get();
                return packageInfo;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                packageInfo = null;
                return packageInfo;
            }
        }
        // SDK 31 itself does not exceed S, so it lands here, where flags is declared int and the
        // chain is otherwise the same.
        PackageInfo packageInfo;
        try {
            packageInfo = (PackageInfo) ReflectChain.ReflectBuilder.forName("android.app.ActivityThread").callStatic("getPackageManager", null).toBuilder().call("getPackageInfo", new Class[] { String.class, Integer.TYPE, Integer.TYPE }, new Object[] { packageName, flags, userId }).get();
            return packageInfo;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            packageInfo = null;
            return packageInfo;
        }
    }

    /**
     * Returns 0 on failure, which looks the same as a permission with no flags set.
     */
    public static int getPermissionFlags(final PackageManager packageManager, final String permissionName, final String packageName, final UserHandle user) {
        try {
            // The Object result is cast to int through Integer, so a null result throws on
            // unboxing, and the catch turns that into 0 as well.
            return (int) ReflectionUtils.invoke(packageManager, "getPermissionFlags", new Class[] { String.class, String.class, UserHandle.class }, permissionName, packageName, user);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Takes package then permission, while getPermissionFlags and updatePermissionFlags take
     * permission first. A failed grant is only printed.
     */
    public static void grantRuntimePermission(final PackageManager packageManager, final String packageName, final String permissionName, final UserHandle user) {
        try {
            // Permission and package names are both Strings, so swapping them would still find the
            // method; only the argument order keeps them apart.
            ReflectionUtils.invoke(packageManager, "grantRuntimePermission", new Class[] { String.class, String.class, UserHandle.class }, packageName, permissionName, user);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false without any lookup when isXSpaceEnabled is false, and also on any failed call.
     * Returns true only when a PackageInfo comes back.
     */
    public static boolean isPackageInstalled(final Object packageManager, final String packageName) {
        // This is checked before any reflection, so with XSpace off the packageManager argument is
        // never touched.
        final boolean enabled = UserUtils.isXSpaceEnabled();
        // fallback is the value both catch blocks return.
        final boolean fallback = false;
        if (!enabled) {
            return false;
        }
        boolean installed = false;
        // the package is looked up under user id 999
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            PackageInfo packageInfo;
            try {
                // Flags 0 asks for no extra package data, because only whether a PackageInfo comes
                // back matters.
                packageInfo = (PackageInfo) ReflectionUtils.invoke(packageManager, "getPackageInfo", new Class[] { String.class, Long.TYPE, Integer.TYPE }, new Object[] { packageName, 0, 999 });
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return fallback;
            }
            if (packageInfo != null) {
                installed = true;
            }
            return installed;
        }
        // This signature takes int flags; the result handling matches the branch above.
        PackageInfo legacyPackageInfo;
        try {
            // Same arguments as above (package name, flags 0 and user 999), with flags declared
            // int.
            legacyPackageInfo = (PackageInfo) ReflectionUtils.invoke(packageManager, "getPackageInfo", new Class[] { String.class, Integer.TYPE, Integer.TYPE }, new Object[] { packageName, 0, 999 });
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return fallback;
        }
        // installedOnLegacy starts from fallback, so a null PackageInfo returned without an
        // exception also gives false.
        boolean installedOnLegacy = fallback;
        if (legacyPackageInfo != null) {
            installedOnLegacy = true;
        }
        return installedOnLegacy;
    }

    /**
     * Has no exception handling, unlike the other wrappers. The result is whatever
     * callObjectMethod returns, cast to List.
     */
    public static List queryIntentActivitiesAsUser(final PackageManager packageManager, final Intent intent, final int flags, final int userId) {
        // A null result stays null through the cast, and the elements are whatever the reflective
        // call returned.
        return (List) ReflectMethodInvoker.callObjectMethod("packageManagerCompat", packageManager, "queryIntentActivitiesAsUser", new Class[] { Intent.class, Integer.TYPE, Integer.TYPE }, intent, flags, userId);
    }

    /**
     * A failed revoke is only printed, so the permission may silently stay granted.
     */
    public static void revokeRuntimePermission(final PackageManager packageManager, final String packageName, final String permissionName, final UserHandle user) {
        try {
            // The argument order and types match grantRuntimePermission, so the two calls differ
            // only in the method name.
            ReflectionUtils.invoke(packageManager, "revokeRuntimePermission", new Class[] { String.class, String.class, UserHandle.class }, packageName, permissionName, user);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the flags selected by flagMask take the matching bits of flagValues. Permission comes
     * before package here.
     */
    public static void updatePermissionFlags(final PackageManager packageManager, final String permissionName, final String packageName, final int flagMask, final int flagValues, final UserHandle user) {
        try {
            // Example: flagMask 0b110 with flagValues 0b010 sets the second bit, clears the third
            // and leaves the first as it was.
            ReflectionUtils.invoke(packageManager, "updatePermissionFlags", new Class[] { String.class, String.class, Integer.TYPE, Integer.TYPE, UserHandle.class }, permissionName, packageName, flagMask, flagValues, user);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
