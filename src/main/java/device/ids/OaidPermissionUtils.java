/*
 * Holds the OAID app-op state and the app-tracking setting, both read from system settings. The
 * static initializer reads the anti-track secure setting. Only on the "malachite" device, on a
 * debuggable build, with that switch on, does it look up IdentifierManager.checkOAIDPermission by
 * reflection to set oaidSupported. When the lookup succeeds and
 * AppContextHolder.isWithoutAutoDensity() is true, it queues an OaidPermissionTask on
 * BackgroundExecutor. That task calls init(), which rewrites app-op modes for installed apps once,
 * tracked by a shared-preference flag. applyOaidModeToPackage applies the same two modes to one
 * package.
 */
package device.ids;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.securitycenter.Application;

import app.cache2.AppInfoHelper;
import app.power.BackgroundExecutor;

import java.util.Iterator;

import miui.os.Build;

public final class OaidPermissionUtils {
    public static final OaidPermissionUtils INSTANCE = new OaidPermissionUtils();
    /**
     * Holds the "device_id_antitrack2_switch" secure setting as it was when the class loaded;
     * later changes are not picked up.
     */
    private static boolean antiTrackEnabled;
    /**
     * Stays false unless the reflective lookup succeeds, so every method that checks it does
     * nothing on other devices or builds.
     */
    private static boolean oaidSupported;

    static {
        antiTrackEnabled = Settings.Secure.getInt(Application.getInstance().getContentResolver(), "device_id_antitrack2_switch", 0) == 1;
        if (Intrinsics.areEqual("malachite", Build.DEVICE) && Build.IS_DEBUGGABLE && antiTrackEnabled) {
            Object result = null;
            try {
                // Only the method's existence matters: getMethod throws if the class or method is
                // absent, and the catch below turns that into a failure result.
                Class.forName("com.android.id.IdentifierManager").getMethod("checkOAIDPermission", Context.class);
                oaidSupported = true;
                if (AppContextHolder.isWithoutAutoDensity()) {
                    OaidPermissionUtils.INSTANCE.registerOaidCallback();
                }
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // On failure, oaidSupported is reset, because the line setting it to true may already
            // have run before a later step threw.
            if (result instanceof Result.Failure) {
                oaidSupported = false;
                Log.e("OAIDPermissionUtils", "not support", (result instanceof Result.Failure ? ((Result.Failure) result).exception : null));
            }
        }
    }

    private OaidPermissionUtils() {
    }

    private final void registerOaidCallback() {
        if (!oaidSupported) {
            return;
        }
        BackgroundExecutor.execute(new OaidPermissionTask());
    }

    /**
     * Runs at most once per install. The preference flag is written only after the loop ends, so
     * if an exception escapes partway through, the whole pass runs again on the next call.
     */
    private static final void changeOaidAppOpsMode() {
        if (PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getBoolean("switch_oaid_op_mode", false)) {
            return;
        }
        Log.d("OAIDPermissionUtils", "changeOAIDAppOpsMode");
        AppOpsManager appOpsManager = Application.getInstance().getSystemService(AppOpsManager.class);
        Iterator<PackageInfo> it = AppInfoHelper.getInstance(Application.getInstance()).getInstalledPackages().iterator();
        while (it.hasNext()) {
            PackageInfo packageInfo = it.next();
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            Intrinsics.checkNotNull(applicationInfo);
            // Flag 4 (FLAG_HAS_CODE) must be set and flag 1 (FLAG_SYSTEM) clear, so system
            // packages and packages without code are skipped.
            if ((applicationInfo.flags & 4) != 0) {
                ApplicationInfo applicationInfo2 = packageInfo.applicationInfo;
                Intrinsics.checkNotNull(applicationInfo2);
                if ((applicationInfo2.flags & 1) == 0) {
                    ApplicationInfo applicationInfo3 = packageInfo.applicationInfo;
                    Intrinsics.checkNotNull(applicationInfo3);
                    int appId = UserUtils.getAppId(applicationInfo3.uid);
                    // An app ID of 10000 or more marks an ordinary application UID; lower IDs are
                    // system UIDs and are left alone.
                    if (appId >= 10000) {
                        String packageName = packageInfo.packageName;
                        ApplicationInfo applicationInfo4 = packageInfo.applicationInfo;
                        Intrinsics.checkNotNull(applicationInfo4);
                        int uid = applicationInfo4.uid;
                        // Packages whose op 10037 is already at mode 1 are skipped; the rest get
                        // op 10037 set to 1 and op 10038 set to 5.
                        if (AppOpsUtilsCompat.checkOpNoThrow(appOpsManager, packageName, uid, 10037) != 1) {
                            ApplicationInfo applicationInfo5 = packageInfo.applicationInfo;
                            Intrinsics.checkNotNull(applicationInfo5);
                            AppOpsUtilsCompat.setMode(appOpsManager, packageInfo.packageName, applicationInfo5.uid, 10037, 1);
                            ApplicationInfo applicationInfo6 = packageInfo.applicationInfo;
                            Intrinsics.checkNotNull(applicationInfo6);
                            AppOpsUtilsCompat.setMode(appOpsManager, packageInfo.packageName, applicationInfo6.uid, 10038, 5);
                        }
                    }
                }
            }
        }
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit().putBoolean("switch_oaid_op_mode", true).apply();
    }
    
    public static final boolean isOaidSupported() {
        return oaidSupported;
    }
    
    public static void init() {
        changeOaidAppOpsMode();
    }

    /**
     * Unlike the bulk pass, this checks the package against ActivityLauncher.isExcludedPackage
     * instead of its flags or UID range. It sets both ops even when they already hold those modes.
     */
    public static final void applyOaidModeToPackage(String packageName, int uid) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (!oaidSupported) {
            return;
        }
        if (ActivityLauncher.isExcludedPackage(Application.getInstance(), packageName)) {
            return;
        }
        AppOpsManager appOpsManager = Application.getInstance().getSystemService(AppOpsManager.class);
        AppOpsUtilsCompat.setMode(appOpsManager, packageName, uid, 10037, 1);
        AppOpsUtilsCompat.setMode(appOpsManager, packageName, uid, 10038, 5);
    }

    public final boolean isAppTrackAllowed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Defaults to 1, so tracking counts as allowed when the setting has never been written.
        return Settings.Secure.getInt(context.getContentResolver(), "allow_app_track", 1) == 1;
    }

    public final boolean setAppTrackAllowed(Context context, boolean allowed) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns the result of Settings.Secure.putInt, which is false when the value could not be
        // saved.
        return Settings.Secure.putInt(context.getContentResolver(), "allow_app_track", allowed ? 1 : 0);
    }
}
