/*
 * Builds a map from runtime permission names to permission ids, and reads the required-permission
 * list an app declares in its application meta-data. Every meta-data lookup goes through
 * withMetaData. It uses the ApplicationInfo already on the PackageInfo and asks the PackageManager
 * again, with GET_META_DATA, only when that info has no meta-data bundle.
 * retrieveRequiredPermissions splits the declared string, while the isAdapted checks only ask
 * whether the key is present. getPackageSHA256 stands apart: it fingerprints the first signing
 * certificate as lowercase hex.
 */
package com.miui.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission names to permission ids, and the "required permissions" an app declares in
 * its application meta-data (key "required_permissions", names separated by ',' or ';').
 */
public class RequiredPermissionsUtil {
    private static final String META_REQUIRED = "required_permissions";

    /**
     * Filled once by the static block below. Keys are permission names and values the id of the
     * PermissionManager entry that lists them; if two entries list one name, the entry met last in
     * the iteration wins.
     */
    public static final Map<String, Long> RUNTIME_PERMISSIONS = new HashMap<>();

    static {
        for (PermissionManager.Entry e : PermissionManager.ENTRIES.values()) {
            // Only entries with no app op count as runtime permissions here; entries backed by an
            // op are left out of the map.
            if (e.op == null) {
                for (String perm : e.permissions) {
                    RUNTIME_PERMISSIONS.put(perm, e.id);
                }
            }
        }
    }

    /**
     * Never returns null: a null info, missing meta-data or a missing key all give an empty list.
     * The order follows the meta-data string, and duplicates are kept.
     */
    public static List<String> retrieveRequiredPermissions(ApplicationInfo info) {
        ArrayList<String> list = new ArrayList<>();
        Bundle meta = info != null ? info.metaData : null;
        String value = meta != null ? meta.getString(META_REQUIRED) : null;
        if (value != null) {
            // Splits on every comma or semicolon, then trims each piece and drops the empty ones.
            // For example, " A, ;B" splits into " A", " ", "B" and gives [A, B]; an empty value
            // gives an empty list.
            for (String s : value.split("[,;]")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    public static List<String> retrieveRequiredPermissionsIncludeShared(Context context, PackageInfo packageInfo) {
        return retrieveRequiredPermissions(withMetaData(context, packageInfo));
    }

    /**
     * True as soon as the key is present, even if its value is empty, so an app can count as
     * adapted yet declare no required permissions.
     */
    public static boolean isAdaptedRequiredPermissionsOnData(Context context, PackageInfo packageInfo) {
        ApplicationInfo info = withMetaData(context, packageInfo);
        return info != null && info.metaData != null && info.metaData.containsKey(META_REQUIRED);
    }

    public static boolean isAdaptedRequiredPermissionsIncludeShared(Context context, PackageInfo packageInfo) {
        return isAdaptedRequiredPermissionsOnData(context, packageInfo);
    }

    /** Required permissions of a non-system app stay modifiable by the user. */
    public static boolean isRequiredModifiableIncludeShared(Context context, PackageInfo packageInfo) {
        // A null applicationInfo counts as modifiable. Only the FLAG_SYSTEM bit decides, and the
        // context is not used.
        return packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /**
     * Returns an empty string when there are no signatures or hashing throws. Only signatures[0]
     * is hashed, and each byte prints as two hex digits (negative bytes included), so a result is
     * always 64 characters.
     */
    public static String getPackageSHA256(PackageInfo packageInfo) {
        if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(packageInfo.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null only for a null packageInfo. If the package cannot be found, the original
     * applicationInfo is returned instead, which may be null or lack meta-data.
     */
    private static ApplicationInfo withMetaData(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
            return packageInfo.applicationInfo;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return packageInfo.applicationInfo;
        }
    }
}
