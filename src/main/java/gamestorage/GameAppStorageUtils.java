/*
 * Adds or removes an installed app in the system's game storage list through the security service.
 * getInstance hands out one lazily built instance holding that service. setGameStorage passes
 * several feature and filter gates, then marks the app for its owning user, or unmarks it only
 * when isGameStorage finds it listed in some user profile, and each change notifies the
 * icon-update URI.
 */
package gamestorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import app.jalsaro.JalsaRoContract;
import booster.BoosterSettings;
import pelvibex.VideoBoxSettings;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import miui.security.SecurityManager;

public class GameAppStorageUtils {

    /**
     * Null when the security service is absent, in which case setGameStorage does nothing.
     */
    private final SecurityManager securityManager;
    private static GameAppStorageUtils instance;
    private static final String TAG = "GameAppStorageUtils";

    private GameAppStorageUtils() {
        securityManager = (SecurityManager) Application.getInstance().getSystemService("security");
    }

    public static GameAppStorageUtils getInstance() {
        // Every call takes the class lock, so creation happens once even under concurrent first
        // calls.
        synchronized (GameAppStorageUtils.class) {
            if (instance == null) {
                instance = new GameAppStorageUtils();
            }
            return instance;
        }
    }


    private boolean isGameStorage(String packageName) {
        try {
            UserManager userManager = (UserManager) Application.getInstance().getSystemService("user");
            // Checks each profile of the calling user and returns true on the first exact package
            // match.
            for (UserHandle userHandle : userManager.getUserProfiles()) {
                int id = userHandle.getIdentifier();
                List<String> tmp = securityManager.getAllGameStorageApps(id);
                if (DeviceWindowUtils.isEmpty(tmp)) {
                    continue;
                }
                for (String item : tmp) {
                    if (TextUtils.equals(item, packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and reported as not listed, which makes the unmark path skip.
            android.util.Log.e(TAG, "isGameStorage error", e);
        }
        return false;
    }

    public void setGameStorage(ApplicationInfo info, boolean isGame) {
        // All four conditions must hold; otherwise the call does nothing.
        if (securityManager != null && info != null &&
                AppSupportUtils.isGameStorageSupported(Application.getInstance())
                && BoosterSettings.isGameStorageEnabled())
        {
            try {
                Context context = Application.getInstance();
                String pkgName = info.packageName;
                PackageManager packageManager = context.getPackageManager();
                // Throws for a package that is not installed; the catch below logs it and nothing
                // changes.
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
                ArrayList<String> list = new ArrayList<>();
                // Excluded packages and ones the game filter rejects stay unchanged in both
                // directions.
                if (VideoBoxSettings.getExcludedPackages(list).contains(pkgName) || !GameAppFilter.getInstance(context).accept(packageInfo.applicationInfo)) {
                    return;
                }
                // The target user comes from the app's uid, not from the current process.
                int userId = UserHandle.getUserId(info.uid);
                Log.i(TAG, "storageGame: " +
                        info.packageName + "" + isGame);
                if (isGame) {
                    securityManager.setGameStorageApp(info.packageName, userId, true);
                    // Observers of the icon-update URI are told to refresh after each change.
                    context.getContentResolver().notifyChange(JalsaRoContract.UPDATE_ICON_URI, null);
                } else if (isGameStorage(pkgName)) {
                    securityManager.setGameStorageApp(info.packageName, userId, false);
                    context.getContentResolver().notifyChange(JalsaRoContract.UPDATE_ICON_URI, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "process hide app error", e);
            }

        }
    }
}
