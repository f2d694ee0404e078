/*
 * Holds one binding to a remote active-manager service and turns app requests into JSON strings
 * sent over its AIDL interface. initManager binds through serviceConnection, which stores the
 * interface in the shared manager field and links a death recipient. When the binder dies, the
 * recipient drops the binding and binds again. Public requests return false, or do nothing, while
 * manager is null. sendActiveModel records the model in pendingModels and registers a
 * DownloadCallback, which copies reported models into downloadList. releaseManager flushes that
 * list to the service, through a short-lived binding if none is held, then unbinds.
 */
package app.soltezo.active;

import android.os.UserHandle;
import gamemode.GameModeConfig;

import privitor.PriviTorManager;

import melveNo.TaskScheduler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.miui.gamebooster.model.ActiveModel;
import com.miui.gameturbo.active.IActiveManager;
import com.miui.gameturbo.active.IWebPanelCallback;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveWindowManager {

    private static final String TAG = "ActiveWindowManager";

    private static ActiveWindowManager instance;
    /**
     * Null whenever no binding is held. It is set only in onServiceConnected and cleared by
     * disconnection, binder death, release, and the temporary connection's disconnect.
     */
    private IActiveManager manager;
    /**
     * Maps a recommended game package to its model. It holds at most one entry, because
     * sendActiveModel clears it before each put.
     */
    private HashMap pendingModels = new HashMap();
    /**
     * Models that DownloadCallback reported from the service. They are flushed and emptied by
     * releaseManager.
     */
    private List downloadList = new ArrayList();
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, "linkToDeath: " + manager);
            releaseDiedBinder();
            // releaseDiedBinder nulls manager in its finally block first, so the null check in
            // initManager lets the rebind go ahead.
            initManager(Application.getInstance());

        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder binder) {
            Log.i(TAG, "onServiceConnected");
            manager = IActiveManager.Stub.asInterface(binder);
            try {
                Log.i(TAG, "onServiceConnected: mIActiveManager = " + manager);
                // If the binder is already dead, linkToDeath throws. The failure is only printed
                // and manager stays set.
                binder.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            manager = null;
        }
    };

    private ActiveWindowManager() {

    }

    /**
     * Static hook that lets ActiveManagerRunnable reach the private unregisterCallback.
     */
    public static void unregisterCallbackFor(ActiveWindowManager windowManager) {
        windowManager.unregisterCallback();
    }

    /**
     * Package-level accessors so DownloadCallback can read the pending map and append to the
     * download list.
     */
    static HashMap getPendingModels(ActiveWindowManager windowManager) {
        return windowManager.pendingModels;
    }

    static List getDownloadList(ActiveWindowManager windowManager) {
        return windowManager.downloadList;
    }

    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls share one
     * instance.
     */
    public static ActiveWindowManager getInstance() {
        synchronized (ActiveWindowManager.class) {
            if (instance == null) {
                instance = new ActiveWindowManager();
            }
            return instance;
        }
    }

    private void unregisterCallback() {
        if (manager == null) {
            return;
        }
        try {
            // Passes null to the service's enable call. Remote failures are ignored.
            manager.enable(null);
        } catch (Exception e) {
        }
    }

    private void sendDownloadList(final List downloadList) {
        if (downloadList != null && !downloadList.isEmpty()) {
            try {
                // Each model becomes one object, giving for example [{"pkg":"<recommended
                // game>","floatingCardData":...}] for a single entry.
                final JSONArray array = new JSONArray();
                Iterator it = downloadList.iterator();
                while (it.hasNext()) {
                    ActiveModel model = (ActiveModel) it.next();
                    Log.i(TAG, "downloadApps: " + model.getFloatingCardData());
                    JSONObject object = new JSONObject();
                    object.put("pkg", model.getRecommendGame());
                    object.put("floatingCardData", model.getFloatingCardData());
                    array.put(object);
                }
                if (array.length() > 0) {
                    // With no shared binding, a one-off connection is bound just to deliver this
                    // array. Its disconnect still clears the shared field.
                    if (manager == null) {
                        Intent intent = new Intent(
                                "miui.intent.action.ACTIVE_MANAGER");
                        intent.setPackage("com.miui.securityadd");
                        final Application application = Application.getInstance();
                        application.bindService(intent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder binder) {
                                // Uses a local binder; the shared manager field is left untouched.
                                IActiveManager activeManager = IActiveManager.Stub.asInterface(binder);
                                try {
                                    sendDataAsync(activeManager, array.toString());
                                    // Unbinds right after the send is queued on the scheduler,
                                    // which then calls the local interface.
                                    application.unbindService(this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onServiceDisconnected(ComponentName name) {
                                manager = null;
                            }
                        }, Context.BIND_AUTO_CREATE);
                    } else {
                        sendDataAsync(manager, array.toString());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void sendDataAsync(final IActiveManager activeManager, final String data) {
        // A null interface or empty payload sends nothing. The remote disable call runs off the
        // caller's thread, and its failures are ignored.
        if ((activeManager != null) && !TextUtils.isEmpty(data)) {
            TaskScheduler.getInstance().runLight(new Runnable() {
                @Override
                public void run() {
                    try {
                        activeManager.disable(data);
                        return;
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void releaseDiedBinder() {
        if (manager == null) {
            return;
        }
        try {
            // Unlinks and unbinds the dead binding; manager is cleared whether or not these steps
            // throw.
            manager.asBinder().unlinkToDeath(deathRecipient, 0);
            Application.getInstance().unbindService(serviceConnection);
        } catch (Exception e) {
            Log.e(TAG, "releaseDiedBinder fail ! " + e);
        } finally {
            manager = null;
        }
    }


    private boolean sendActiveModel(ActiveModel model) {
        try {
            // Clearing first means DownloadCallback can only match the model sent most recently.
            pendingModels.clear();
            pendingModels.put(model.getRecommendGame(), model);

            JSONObject modelObj = new JSONObject();
            modelObj.put("pkg", model.getRecommendGame());
            modelObj.put("httpBrowserUrl", model.getHttpBrowserUrl());
            modelObj.put("pageSource", model.getPageSource());
            modelObj.put("isDownloadDelay", model.isDownloadDelay());
            modelObj.put("floatingCardData", model.getFloatingCardData());
            modelObj.put("channel", model.getChannel());
            modelObj.put("id", model.getId());

            // pageSource is written twice with the same getter value, so the key ends up the same.
            modelObj.put("sourcePkg", model.getGamePkgName());
            modelObj.put("sourcePkgCn", model.getGamePkgNameCn());
            modelObj.put("redirectType", model.getRedirectType());

            modelObj.put("pageSource", model.getPageSource());

            modelObj.put("openBigWindow", model.isSupportOpenBigWindow());
            modelObj.put("browserUrl", model.getBrowserUrl());

            // Tells the service whether this package is already queued, matching on the
            // recommended game package.
            boolean isInDownloadList = false;
            for (ActiveModel downloadApp : (List<ActiveModel>) downloadList) {
                if (TextUtils.equals(downloadApp.getRecommendGame(), model.getRecommendGame())) {
                    isInDownloadList = true;
                    break;
                }
            }
            modelObj.put("isInDownloadList", isInDownloadList);

            // Returns the service's answer. Any JSON or remote failure gives false.
            return manager.registerCallback(modelObj.toString(), new DownloadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean openBigWindow(ActiveModel model, String packageName, boolean isHideDock) {
        // Needs a non-empty browser URL, since the extra parameters are appended to it.
        if (model == null || TextUtils.isEmpty(model.getBrowserUrl())) return false;
        try {
            String browserUrl = model.getBrowserUrl();
            GameModeConfig configInfo = PriviTorManager.getGameSizeInfo(packageName,
                    UserHandle.getUserId(model.getUid()));
            if (configInfo != null) {
                browserUrl = browserUrl + "&ratio=" + configInfo.aspectRatio;
                browserUrl = browserUrl + "&gravity=" + configInfo.gravity;
            }
            return manager
                    .updateSettings(model.getTitle(),
                            TextUtils.isEmpty(packageName) ? model.getGamePkgName() : packageName,
                            browserUrl, isHideDock);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isManagerNull() {
        return manager == null;
    }

    /**
     * True when the package manager resolves at least one service for the action and package;
     * nothing is bound.
     */
    public boolean isManagerInstalled() {
        boolean res;
        Intent intent = new Intent("miui.intent.action.ACTIVE_MANAGER");
        intent.setPackage("com.miui.securityadd");
        res = !Application.getInstance().getPackageManager().queryIntentServices(intent, 0).isEmpty();
        return res;
    }

    /**
     * Sends {"packageName","isLeft","offsetY"} as JSON through unregisterWebPanel and returns its
     * result, or false on failure.
     */
    public boolean showWebPanel(String packageName, boolean isLeft, int offsetY,
                                IWebPanelCallback listener) {
        if (manager == null) {
            return false;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("packageName", packageName);
            object.put("isLeft", isLeft);
            object.put("offsetY", offsetY);
            return manager.unregisterWebPanel(object.toString(), listener);
        } catch (Exception e) {
            Log.e(TAG, "showWebPanel: ", e);
        }
        return false;
    }

    public boolean prepareWebPanel(String packageName, IWebPanelCallback listener) {
        if (manager == null) {
            return false;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("packageName", packageName);
            // Sends only the package name as JSON through registerWebPanel.
            return manager.registerWebPanel(object.toString(), listener);
        } catch (Exception e) {
            Log.e(TAG, "prepareWebPanel: ", e);
        }
        return false;
    }

    public void dismissWebPanel() {
        if (manager == null) {
            return;
        }
        try {
            // Calls the service's refresh; failures are only logged.
            manager.refresh();
        } catch (Exception e) {
            Log.e(TAG, "dismissWebPanel: ", e);
        }
    }

    public void sidebarAttach() {
        if (manager == null) {
            return;
        }
        try {
            // Calls the service's stopMonitoring; failures are only logged.
            manager.stopMonitoring();
        } catch (Exception e) {
            Log.e(TAG, "sidebarAttach: ", e);
        }
    }

    public void refreshManager() {
        // Runs the callback reset on a light scheduler thread, not the caller's thread.
        TaskScheduler.getInstance()
                .runLight(new ActiveManagerRunnable(this));
    }

    public void initManager(Context context) {
        // Skips binding when already bound or when the service does not resolve. The connection
        // arrives later in onServiceConnected, so manager is still null right after this returns.
        if ((manager == null) && isManagerInstalled()) {
            try {
                Intent intent = new Intent(
                        "miui.intent.action.ACTIVE_MANAGER");
                intent.setPackage("com.miui.securityadd");
                boolean res = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "initManager: " + res);
            } catch (Exception e) {
                Log.e(TAG, "initManager: " + e.toString());
            }
        }
    }

    public void releaseManager(Context context) {
        if (!downloadList.isEmpty()) {
            // The JSON array is built before sendDownloadList returns, so clearing the list next
            // does not change what is sent.
            sendDownloadList(downloadList);
        }
        downloadList.clear();
        if (manager == null) {
            return;
        }
        try {
            // Unlinking before unbinding stops a later death of the service process from firing
            // the recipient and rebinding.
            manager.asBinder().unlinkToDeath(deathRecipient, 0);
            context.unbindService(serviceConnection);
            Log.i(TAG, "releaseManager...");
        } catch (Exception e) {
            Log.e(TAG, "releaseManager fail !" + e);
        } finally {
            manager = null;
        }
    }

    public boolean showActiveModel(ActiveModel model) {
        if (manager == null) {
            Log.i(TAG, "activeManager Null");
            return false;
        }
        // Fails fast with false when unbound; otherwise the result of sendActiveModel.
        return sendActiveModel(model);
    }

    public void showGameWard(String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                // The result is discarded. Any failure, including a missing binding, is only
                // logged.
                manager.isPackageActive(packageName);
            }
        } catch (Exception e) {
            Log.e(TAG, "showGameWardWindow: " + e);
        }
    }

    /**
     * True if activePkgName is reported active. Otherwise the result of checkAccess(targetPkg,
     * callerPkg), so an empty activePkgName goes straight to the access check. Empty target or
     * caller packages, or no binding, give false.
     */
    public boolean showGameWardWindowForPkg(String targetPkg, String callerPkg,
                                            String activePkgName) {
        if (TextUtils.isEmpty(targetPkg) || TextUtils.isEmpty(callerPkg)) {
            Log.i(TAG, "showGameWardWindow: invalid pkgName: ");
            return false;
        }

        if (manager == null) {
            Log.i(TAG, "activeManager Null");
            return false;
        }

        boolean isActive = false;
        boolean canResolve = false;
        try {
            if (!TextUtils.isEmpty(activePkgName)) {
                isActive = manager.isPackageActive(activePkgName);
            }
        } catch (Exception e) {
            Log.e(TAG, "showGameWardWindow: " + e);
        }

        if (!isActive) {
            try {
                canResolve = manager.checkAccess(targetPkg, callerPkg);
            } catch (Exception e) {
                Log.e(TAG, "showGameWardWindow: " + e);
            }
        }

        return isActive || canResolve;
    }

    /**
     * Adds the binding check that the private openBigWindow does not do itself.
     */
    public boolean openBigWindowChecked(ActiveModel model, String pkg, boolean isHideDock) {
        if (manager == null) {
            Log.i(TAG, "activeManager Null");
            return false;
        }
        return openBigWindow(model, pkg, isHideDock);
    }
}
