/*
 * Runs on the AsyncAppLoader background path and either marks every detected game package as a
 * game-storage app or clears those marks, depending on the storeMode flag fixed at construction.
 * loadInBackground calls processGames, which fetches the security system service into a field and
 * then, if AppSupportUtils reports support for the current user, calls storeGames or unstoreGames.
 * Both do nothing while that service is null. After changing the marks, both paths notify
 * observers of GameStorageContract.CONTENT_URI, and storeGames also pushes the stored-game list to
 * the ISolteZo binder if the booster callback has bound it. The constructor registers that
 * callback, which keeps the binder and asks the service to refresh its games.
 */
package app.gamestorage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.service.ISolteZo;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.SolteZoHelper;
import com.miui.soltezo.utils.GameSettingsHelper;

import java.util.ArrayList;
import java.util.List;

import gamestorage.GameAppFilter;
import app.cache2.AppInfoHelper;
import miui.security.SecurityManager;
import pelvibex.VideoBoxSettings;
import provider.GameStorageContract;
import service.ServiceConnector;

public class GameStorageTask extends AsyncAppLoader {
    private static final String TAG = "StorageGameTask";
    private Context context;
    /**
     * Set only by boosterCallback when the booster service connects, and read by notifySolteZo.
     */
    private ISolteZo solteZo;
    /**
     * Fetched at the start of each processGames run; storeGames and unstoreGames return without
     * effect while it is null.
     */
    private SecurityManager securityManager;
    /**
     * true selects storeGames and false selects unstoreGames; the value cannot change after
     * construction.
     */
    private boolean storeMode;

    public GameStorageTask(Context context, boolean storeMode) {
        super(context);
        this.storeMode = storeMode;
        // Keeps the application context instead of the caller's, so the background task holds no
        // reference to a short-lived context such as an Activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        // The booster connection is asynchronous, so solteZo may still be null when storeGames
        // finishes.
        SolteZoHelper.getInstance(applicationContext).registerBoosterCallback(this.boosterCallback);
    }

    /**
     * Builds the candidate list from AppInfoHelper's installed packages, filters it and marks each
     * game for the user that owns its uid. This path only ever sets marks to true, so games that
     * are already marked stay marked and no mark is removed.
     */
    private void storeGames() {
        if (this.securityManager != null) {
            List installedPackages = AppInfoHelper.getInstance(this.context).getInstalledPackages();
            ArrayList<PackageInfo> arrayList = new ArrayList<>(installedPackages);
            // The owner user also collects the packages installed for user 999
            if (UserHandle.myUserId() == 0 && AppManageUtils.isXSpaceEnabled(this.context)) {
                // The second list is merged only when it is non-empty and not already fully
                // contained; on a partial overlap it is appended whole, so a package can appear
                // twice and is then marked twice.
                List<PackageInfo> xSpacePackages = AppManageUtils.getInstalledPackagesAsUser(this.context.getPackageManager(), 64, 999);
                if (xSpacePackages != null && xSpacePackages.size() > 0 && !arrayList.containsAll(xSpacePackages)) {
                    arrayList.addAll(xSpacePackages);
                }
            }
            // Packages on the VideoBoxSettings exclusion list are never marked, even when
            // GameAppFilter classifies them as games.
            List excludedPackages = VideoBoxSettings.getExcludedPackages(new ArrayList());
            for (PackageInfo packageInfo : arrayList) {
                if (!excludedPackages.contains(packageInfo.packageName) && GameAppFilter.getInstance(this.context).isGameApp(packageInfo.applicationInfo)) {
                    // UserHandle.getUserId divides the uid by the per-user range of 100000, so uid
                    // 10045 is marked for user 0 and uid 99910045 for user 999.
                    this.securityManager.setGameStorageApp(packageInfo.packageName, UserHandle.getUserId(packageInfo.applicationInfo.uid), true);
                }
            }
            // Observers are told only after all marks are written, so a reload sees the complete
            // set.
            ContentResolver contentResolver = this.context.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(GameStorageContract.CONTENT_URI, null);
            }
            // Runs after the marks are written, so the stored-game list it sends already includes
            // them.
            notifySolteZo();
            Log.i(TAG, "storageGames execute success");
        }
    }

    /**
     * For each profile that UserManager reports, reads the marked packages for that user id and
     * sets each one to false. Any exception stops the loop at that point and is only logged; the
     * change notification below still fires.
     */
    private void unstoreGames() {
        if (this.securityManager != null) {
            try {
                for (UserHandle userHandle : ((UserManager) this.context.getSystemService("user")).getUserProfiles()) {
                    int identifier = userHandle.getIdentifier();
                    List<String> allGameStorageApps = this.securityManager.getAllGameStorageApps(identifier);
                    if (!DeviceWindowUtils.isEmpty(allGameStorageApps)) {
                        for (String str : allGameStorageApps) {
                            this.securityManager.setGameStorageApp(str, identifier, false);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "unStorageGames error", e);
            }
            ContentResolver contentResolver = this.context.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(GameStorageContract.CONTENT_URI, null);
            }
            Log.i(TAG, "unStorageGames execute success");
        }
    }

    /**
     * Sends GameSettingsHelper's stored-game list to the booster service. Nothing is sent while
     * the binder is unconnected, and any failure, including a remote one, is logged and swallowed.
     */
    private void notifySolteZo() {
        try {
            ISolteZo iSolteZo = this.solteZo;
            if (iSolteZo != null) {
                iSolteZo.updateGameStorageApps(GameSettingsHelper.getStoredGames(this.context));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Always returns null, so the loader result carries no data and only the side effects count.
     */
    public List processGames() {
        // Looked up again on every run; if the lookup yields null, both the store path and the
        // unstore path are no-ops.
        this.securityManager = (SecurityManager) this.context.getSystemService("security");
        try {
            // Support is checked for UserUtils' current user id, while storeGames compares the
            // process's own UserHandle.myUserId against 0.
            if (AppSupportUtils.isSupported(this.context, UserUtils.getCurrentUserId())) {
                if (this.storeMode) {
                    storeGames();
                } else {
                    unstoreGames();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "process hide app error", e);
        }
        return null;
    }

    /**
     * Kept as a field so the constructor can register it. On connect it converts the binder with
     * Stub.asInterface and asks the service to refresh its games, and it returns false on every
     * path.
     */
    ServiceConnector.ConnectionCallback boosterCallback = new ServiceConnector.ConnectionCallback() {
        @Override // service.ServiceConnector.ConnectionCallback
        public boolean onServiceConnected(IBinder iBinder) {
            GameStorageTask.this.solteZo = ISolteZo.Stub.asInterface(iBinder);
            Log.i(GameStorageTask.TAG, "solteZo :" + (GameStorageTask.this.solteZo == null));
            if (GameStorageTask.this.solteZo != null) {
                try {
                    // A RemoteException from the refresh is only logged, and the callback still
                    // returns false.
                    GameStorageTask.this.solteZo.refreshGames();
                    return false;
                } catch (RemoteException e) {
                    Log.i(GameStorageTask.TAG, e.toString());
                    return false;
                }
            } else {
                return false;
            }
        }
    };

    @Override // com.miui.common.tools.AsyncAppLoader
    public Object loadInBackground() {
        return processGames();
    }
}
