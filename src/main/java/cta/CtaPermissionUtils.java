package cta;

import android.content.Context;
import android.database.Cursor;

import com.miui.permission.PermissionContract;
import com.miui.permission.support.util.SdkLevel;

import java.util.HashMap;
import java.util.Locale;

/** Permission descriptions an app declared (as PermissionDescUtils stores them), and storage rules. */
public class CtaPermissionUtils {
    /** Permission id to the app's description of why it needs it, in the current language. */
    public static HashMap<Long, String> getPermissionDescriptions(Context context, String pkgName) {
        HashMap<Long, String> descriptions = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(PermissionContract.DESCRIPTION_URI,
                new String[]{"permissionId", "description"}, "pkgName = ? AND locale = ?",
                new String[]{pkgName, Locale.getDefault().getLanguage()}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                descriptions.put(cursor.getLong(0), cursor.getString(1));
            }
        } catch (Exception e) {
            // no description provider: no descriptions
        }
        return descriptions;
    }

    /** From Android 11 (R) apps can no longer opt out of scoped storage. */
    public static boolean isLegacyStorageRestricted(Context context) {
        return SdkLevel.isAtLeastR();
    }
}
