/*
 * Reaches hidden PackageManager, AppOpsManager and LocationManager methods, plus a hidden
 * PermissionInfo field, through ReflectionUtils, naming each target by string with its declaring
 * class and parameter types. The wrappers share no state and need no call order. Every failure is
 * caught, printed and replaced by a preset result, so callers cannot tell a failed call from one
 * that really returned that value.
 */
package app.compat.hidden;

import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import reflect.ReflectionUtils;

// Compatibility helpers that call hidden system APIs through reflection.
// Each wrapper falls back to a default value when the call fails.
public abstract class HiddenApiCompat {
  public static abstract class PackageCompat {
    /**
     * Starts from an empty ArrayList so a failed lookup or call still gives an iterable result. If
     * the hidden method itself returns null, the cast passes and null is returned.
     */
    public static List getInstalledPackagesAsUser(PackageManager pm, int flags, int userId) {
      List list = new ArrayList();
      try {
        list = (List) ReflectionUtils.invokeMethod(pm, "getInstalledPackagesAsUser",
            Class.forName("android.content.pm.PackageManager"), new Class[] { Integer.TYPE, Integer.TYPE },
            flags, userId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return list;
    }

    public static int getPermissionFlags(PackageManager pm, String perm, String packageName, UserHandle user) {
      int flags = 0;
      try {
        // The (Integer) cast unboxes the result, so a null return throws NullPointerException
        // inside the try and leaves flags at 0.
        flags = (Integer) ReflectionUtils.invokeMethod(pm, "getPermissionFlags",
            Class.forName("android.content.pm.PackageManager"),
            new Class[] { String.class, String.class, UserHandle.class }, perm, packageName, user);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return flags;
    }

    public static Set getWhitelistedRestrictedPermissions(PackageManager pm, String appId, int whitelistFlags) {
      Set whitelisted = new HashSet();
      try {
        // A failure yields an empty HashSet, which reads the same as "nothing whitelisted".
        whitelisted = (Set) ReflectionUtils.invokeMethod(pm, "getWhitelistedRestrictedPermissions",
            Class.forName("android.content.pm.PackageManager"), new Class[] { String.class, Integer.TYPE },
            appId, whitelistFlags);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return whitelisted;
    }
  }

  // Reads the hidden PermissionInfo.backgroundPermission field; returns null on failure.
  public static String getBackgroundPermission(PermissionInfo pi) {
    try {
      // A value that is not a String throws ClassCastException here, which is caught and turned
      // into null.
      return (String) ReflectionUtils.getFieldValue(pi, PermissionInfo.class, "backgroundPermission");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static abstract class AppOpsCompat {
    public static int checkOpRaw(AppOpsManager appOpsManager, String op, int uid, String packageName) {
      int mode = 0;
      try {
        // The hidden method called is unsafeCheckOpRaw, with arguments in the order op, uid,
        // package; a failure returns 0.
        mode = (Integer) ReflectionUtils.invokeMethod(appOpsManager, "unsafeCheckOpRaw",
            Class.forName("android.app.AppOpsManager"), new Class[] { String.class, Integer.TYPE, String.class },
            op, uid, packageName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return mode;
    }
  }

  public static abstract class LocationCompat {
    public static String getExtraLocationControllerPackage(LocationManager lm) {
      // Failure gives "", but a null from the call itself passes the String cast and is returned
      // as null, so callers may need to handle both.
      String result = "";
      try {
        result = (String) ReflectionUtils.invokeMethod(lm, "getExtraLocationControllerPackage",
            Class.forName("android.location.LocationManager"), new Class[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    public static boolean isExtraLocationControllerPackageEnabled(LocationManager lm) {
      boolean enabled = false;
      try {
        // Unboxing a null Boolean throws inside the try, so it also ends as false.
        enabled = (Boolean) ReflectionUtils.invokeMethod(lm, "isExtraLocationControllerPackageEnabled",
            Class.forName("android.location.LocationManager"), new Class[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return enabled;
    }

    public static boolean isLocationEnabled(LocationManager lm) {
      boolean enabled = false;
      try {
        enabled = (Boolean) ReflectionUtils.invokeMethod(lm, "isLocationEnabled",
            Class.forName("android.location.LocationManager"), new Class[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return enabled;
    }

    public static boolean isProviderPackage(LocationManager lm, String packageName) {
      boolean isProvider = false;
      try {
        // The single String parameter type must match the hidden signature, or the lookup fails
        // and false is returned.
        isProvider = (Boolean) ReflectionUtils.invokeMethod(lm, "isProviderPackage",
            Class.forName("android.location.LocationManager"), new Class[] { String.class }, packageName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return isProvider;
    }
  }

}
