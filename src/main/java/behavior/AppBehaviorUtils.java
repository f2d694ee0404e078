/*
 * Holds process-wide switches and small helpers that the privacy behaviour lists and the flares
 * use to decide what to show: record-time parsing and day counting, package filters, the autostart
 * check, and the feature and settings gates. The static booleans are mutable state shared by every
 * caller in the process. Only toggleSystemBehavior flips the hidden-app switch.
 */
package behavior;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.DeviceFeatureUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Switches of the privacy behaviour services.
 */
public final class AppBehaviorUtils {
    /**
     * On Android 12 invisible mode leaves the system camera app out of its camera restriction
     * while this is set; it follows the "persist.sys.invisible_mode_camera_workaround" property.
     */
    public static boolean needsCameraWorkaround = SystemProperties.getBoolean("persist.sys.invisible_mode_camera_workaround", false);

    /** Records of apps without a launcher entry show too while this is set. */
    public static boolean skipHiddenAppCheck;

    /** Ids whose records with a callee show only when a system feature is the caller. */
    public static final Set<Long> exemptPermissionIds = Collections.singleton(PermissionManager.PERM_ID_AUTOSTART);

    private AppBehaviorUtils() {
    }

    /** Record times are local "yyyy-MM-dd HH:mm[:ss]" text; unreadable text gives 0. */
    public static long parseTimeMillis(String time) {
        try {
            // Parsing starts at the beginning and ignores trailing text, so a seconds field is
            // dropped. The result has whole-minute precision in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            // Null input and unreadable text both end up here and give 0.
            return 0;
        }
    }

    /** Calendar days in the local time zone from time to now; 0 for the same day. */
    public static int daysBetween(long now, long time) {
        TimeZone zone = TimeZone.getDefault();
        // Each instant is shifted by its own zone offset before it is divided into days, so a
        // daylight-saving change between the two does not skew the count. For example, with a +1 h
        // offset, time 86,000,000 falls on local day 1 and now 170,000,000 on day 2, so the result
        // is 1. A time after now gives a negative count.
        return (int) ((now + zone.getOffset(now)) / 86400000L - (time + zone.getOffset(time)) / 86400000L);
    }

    public static boolean isAutoStartEnabled(String pkg, int userId) {
        try {
            Context context = Application.getInstance();
            // getPackageInfo throws for a package that is not installed, and the catch turns that
            // into false. Only a permission result of exactly 3 counts as enabled.
            return PermissionManager.getInstance(context).getApplicationPermission(PermissionManager.PERM_ID_AUTOSTART, userId, context.getPackageManager().getPackageInfo(pkg, 0)) == 3;
        } catch (Exception e) {
            return false;
        }
    }

    /** Records of no package, or of this app itself when excludeSelf is set, are left out. */
    public static boolean isFilteredPackage(Context context, String pkg, int userId, boolean excludeSelf) {
        return TextUtils.isEmpty(pkg) || (excludeSelf && context.getPackageName().equals(pkg));
    }

    /**
     * The flares of location, audio and video show when the device supports them and the user has
     * not turned them off in the flares settings (on by default).
     */
    public static boolean isFlareEnabled(Context context) {
        // The feature check runs first and short-circuits the settings read. The setting defaults
        // to 1, so flares show until a 0 is written.
        return DeviceFeatureUtils.isFeatureSupported() && Settings.Secure.getInt(context.getContentResolver(), "key_flares_settings", 1) != 0;
    }

    /**
     * Op events that no flare shows: this app's own, and noted (not active) ones of apps without a
     * launcher entry.
     */
    public static boolean shouldSkip(Context context, String pkg, int userId, long permId, boolean active) {
        // Active events of hidden apps still pass; only noted ones are dropped for lacking a
        // launcher entry.
        return TextUtils.isEmpty(pkg) || context.getPackageName().equals(pkg) || (!active && ActivityLauncher.isHiddenApp(context, pkg));
    }

    /** The usage records page's "show system behaviour" menu flips whether hidden apps show. */
    public static void toggleSystemBehavior() {
        skipHiddenAppCheck = !skipHiddenAppCheck;
    }

    public static boolean isSystemBehaviorShown() {
        return skipHiddenAppCheck;
    }

    /** Whether behaviour recording can be turned off here (devices with the privacy features). */
    public static boolean isBehaviorRecordSupported(Context context) {
        return DeviceFeatureUtils.isFeatureSupported();
    }
}
