package app.compat.hidden;

import android.content.pm.PackageInfo;

import com.miui.permission.PermissionInfo;

// Decides whether an entry's permission applies to a package; only the storage permissions are filtered.
public abstract class StoragePermissionChecker {
  public static boolean isPermissionApplicable(PackageInfo pkg, PermissionInfo entry) {
    String perm = entry.getName();
    // Every other permission always applies.
    if (!perm.equals("android.permission.READ_EXTERNAL_STORAGE")
        && !perm.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
      return true;
    // Any bit shared with mask 14336 counts, e.g. flags 2048 match and flags 1024 do not.
    boolean flagged = (entry.getFlags() & 14336) != 0;
    int targetSdk = pkg.applicationInfo.targetSdkVersion;
    // Without any of these flags, storage permissions only apply to apps targeting API 29 or higher
    if (!flagged)
      if (targetSdk < 29)
        return false;
    return true;
  }
}
