/*
 * Watches which activity is in front and switches a remote dock window into or out of a
 * conversation mode for selected apps and pages. Foreground, activity-change, task-stack, screen
 * and lock events update the current page (curPkgName and curClsName) under stateLock and then
 * call checkDockSwitch. That method asks isSceneSupport and hasInvoked whether a change is needed,
 * then enters dock mode through the bound ISolteZoWindow, binds to DockWindowManagerService first,
 * or exits and unbinds. Task-stack and activity events are debounced through taskRunnable on a
 * worker handler, which also keeps the task-stack listener registered only while split screen is
 * on. serviceBound and gameWindowBinder track the binding, and a death recipient resets both when
 * the window process dies.
 */
package com.miui.gamebooster.beauty;

import app.lock.ui.TaskActivityUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import feature.FeatureId;

import logging.DebugLog;
import reflect.ReflectMethodInvoker;
import reflect.ReflectionUtils;

import melveNo.TaskScheduler;

import android.app.ActivityManager;
import android.app.TaskStackListener;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.beauty.BeautyUtils;
import app.beauty.MonitorTask;
import app.beauty.PageSwitchTask;
import app.beauty.ListenerInitTask;
import app.conversation2.TemperatureHelper;

import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SmallWindowUtils;
import com.miui.common.utils.UserUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.gamebooster.service.GameBoostBaseService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.gamebooster.service.ThreadManager;
import com.miui.soltezo.utils.FunctionFeatureManager;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.soltezo.utils.SplitScreenUtils;
import com.miui.soltezo.utils.TopActivityUtils;

import conversation.ConversationManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.conversation.ConversationItemRepository;

import collection.CollectionUtils2;

import miui.app.MiuiFreeFormManager;
import miui.process.ForegroundInfo;
import miui.process.IActivityChangeListener;

import app.feature2.ToolFeature;

import app.power.BackgroundExecutor;

import videobox.toolbar.ToolboxButton;

public class BeautyService extends GameBoostBaseService {
    /**
     * Remote dock window interface, set in onServiceConnected and cleared on disconnect, binder
     * death, screen off and unbind; callers check asBinder().isBinderAlive() before each remote
     * call because the proxy object can outlive the process behind it.
     */
    public ISolteZoWindow gameWindowBinder;

    /**
     * A single connection object is used for every bindService and unbindService call here, so
     * each unbind names the same connection that was bound.
     */
    private final GameWindowConnection serviceConnection = new GameWindowConnection();

    /**
     * Set to TRUE only after the reflective register call returns without an exception, so
     * unregisterActivityChangeListener skips the reflective call when registration never took
     * place.
     */
    private Boolean isActivityListenerRegistered = Boolean.FALSE;

    /**
     * Taken from ThreadManager in onCreate; its looper backs workHandler, so taskRunnable runs off
     * the main thread.
     */
    private HandlerThread handlerThread;

    /**
     * Packages whose arrival in the foreground foregroundInfoListener ignores, so bringing one of
     * them forward leaves the foreground package held by BeautyUtils unchanged.
     */
    private static final ArrayList<String> whiteListPackages;
    /**
     * Maps a package to one activity class; each pair is added to the activity-change
     * registration, and while exactly that page is current, checkDockSwitch leaves the dock window
     * as it is instead of tearing it down.
     */
    private static final HashMap<String, String> pageClassMap;

    static {
        whiteListPackages = new ArrayList<>();
        pageClassMap = new HashMap<>();
        whiteListPackages.add("com.miui.screenrecorder");
        whiteListPackages.add("com.lbe.security.miui");
        whiteListPackages.add("com.drariro.service");
        whiteListPackages.add("com.xiaomi.miplay_client");
        whiteListPackages.add("com.xiaomi.misubscreenui");
        whiteListPackages.add("com.xiaomi.aiasst.vision");
        whiteListPackages.add("com.miui.vpnsdkmanager");
        whiteListPackages.add("com.xiaomi.migameservice");
        whiteListPackages.add("com.xiaomi.gamecenter.sdk.service");
        whiteListPackages.add("com.google.android.permissioncontroller");
        // The map holds a single entry, and its package is also on the whitelist, so foreground
        // events for it are dropped while its activity class still reaches activityChangeListener
        // through the registration.
        pageClassMap.put("com.drariro.service", "com.xiaomi.dist.camera.view.CameraPickerActivity");
    }

    /**
     * Debounced refresh posted by postRefreshDelayed; the whole pass runs under stateLock, so
     * listeners cannot change the page fields or conversation state halfway through the dock
     * check.
     */
    private final Runnable taskRunnable = new Runnable() {
        public void run() {
            Log.i("BeautyService", "task Running...");
            try {
                synchronized (BeautyService.this.stateLock) {
                    // Cleared first because this run consumes the pending post; a concurrent
                    // postRefreshDelayed waits on stateLock until this pass ends and then posts a
                    // fresh run.
                    BeautyService.this.delayedTaskPending = false;
                    BeautyService.setInSplitScreen(BeautyService.this, SplitScreenUtils.isSplitScreenMode());
                    // The task-stack listener is kept only while split screen is on; once split
                    // screen ends it is removed, and stack changes stop scheduling refreshes.
                    if (BeautyService.isInSplitScreen(BeautyService.this)) {
                        BeautyService.requestRegisterTaskListener(BeautyService.this);
                    } else {
                        BeautyService.requestUnregisterTaskListener(BeautyService.this);
                    }
                    // Re-reads the top non-freeform task into curPkgName and curClsName so the
                    // following dock check judges the page that is in front now.
                    BeautyService.requestUpdateForeground(BeautyService.this);
                    BeautyService.requestDockSwitchCheck(BeautyService.this);
                }
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("onTaskChange fail ");
                sb.append(e);
                Log.e("BeautyService", sb.toString());
            }
        }
    };
    /**
     * Fetched lazily by getRunningTaskList on its first call.
     */
    private ActivityManager activityManager;
    /**
     * Read once in onCreate from ConversationManager; when true and split screen is on,
     * isSceneSupport judges the two top tasks together instead of only the current page.
     */
    private boolean allowSplitScreen = false;
    /**
     * Callback from the process manager for the packages and classes given at registration; it
     * arrives on a binder thread and is also called directly by dispatchRunningInfo, hence the
     * stateLock.
     */
    private IActivityChangeListener.Stub activityChangeListener = new IActivityChangeListener.Stub() {
        @Override
        public void onActivityChanged(ComponentName preName, ComponentName curName) {
            // Events with a null side are dropped. Otherwise the new component becomes the current
            // page, the dock state is checked at once, and a full refresh follows 2000 ms later to
            // pick up split-screen or task changes the event did not carry.
            if (preName != null && curName != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("notifyChange! preName = ");
                sb.append(preName.toString());
                sb.append("; curName = ");
                sb.append(curName.toString());
                Log.i("BeautyService", sb.toString());
                synchronized (BeautyService.this.stateLock) {
                    BeautyService.setCurPkgName(BeautyService.this, curName.getPackageName());
                    BeautyService.setCurClsName(BeautyService.this, curName.getClassName());
                    BeautyService.requestDockSwitchCheck(BeautyService.this);
                    BeautyService.scheduleRefresh(BeautyService.this, 2000L);
                }
            }
        }
    };

    /**
     * Class half of the page treated as current; written by the listeners, updateForegroundInfo,
     * initCurrentPage and isSplitSceneSupported, and reset to an empty string by releaseDockMode.
     */
    private String curClsName;
    /**
     * Class and package recorded by enterDockMode for the page the dock window was opened on;
     * hasInvoked compares them with the current page, and exitDockMode sets both to null.
     */
    private volatile String conversationClsName;
    /**
     * Only enterDockMode sets CONVERSATION_MODE; exitDockMode and binderDied put it back to
     * NON_CONVERSATION_MODE.
     */
    private volatile ConversationMode conversationState = ConversationMode.NON_CONVERSATION_MODE;
    /**
     * True from the moment taskRunnable is posted until it starts; read and written under
     * stateLock.
     */
    private boolean delayedTaskPending;
    /**
     * Linked in onServiceConnected. When the window process dies it unlinks and unbinds, drops to
     * non-conversation state, clears the binder and serviceBound so the next checkDockSwitch binds
     * again, and then queues a page switch task.
     */
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            StringBuilder sb = new StringBuilder();
            sb.append("linkToDeath: ");
            sb.append(BeautyService.this.gameWindowBinder);
            Log.i("BeautyService", sb.toString());
            BeautyService.requestReleaseWindow(BeautyService.this);
            BeautyService.setConversationState(BeautyService.this, ConversationMode.NON_CONVERSATION_MODE);
            BeautyService.this.gameWindowBinder = null;
            BeautyService.setServiceBound(BeautyService.this, false);
            BeautyService.requestPageSwitch(BeautyService.this);
        }
    };
    /**
     * Set by lockStateReceiver; while true, checkDockSwitch never enters dock mode or binds for it
     * and takes the exit branch instead.
     */
    private boolean deviceLocked = false;
    /**
     * Local broadcast receiver; only the monitor action runs MonitorTask on the TaskScheduler, and
     * null intents or other actions are ignored.
     */
    private BroadcastReceiver monitorActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())
                    && TextUtils.equals(intent.getAction(), "beauty_action_monitor_activity")) {
                BeautyService.requestMonitor(BeautyService.this);
            }
        }
    };
    private String curPkgName;
    private volatile String conversationPkgName;
    /**
     * Registered with ForegroundInfoManager under FeatureId.CONVERSATION; it passes each accepted
     * foreground package to BeautyUtils and returns false on every path.
     */
    private ForegroundInfoManager.ForegroundInfoListener foregroundInfoListener = new ForegroundInfoManager.ForegroundInfoListener() {
        @Override
        public FeatureId getId() {
            return FeatureId.CONVERSATION;
        }

        @Override
        public boolean onForegroundInfoChanged(ForegroundInfo info) {
            // A foreground user id of 999 is accepted unless the current user is 10; any other
            // foreground user must equal the current user. For example, foreground 0 with current
            // 0 passes, 999 with current 0 passes, and 999 with current 10 is dropped.
            int foregroundUserId = UserUtils.getUserId(info.mForegroundUid);
            int currentUserId = UserUtils.getCurrentUserId();
            // ignore foreground changes that belong to another user
            if (foregroundUserId == 999 && currentUserId == 10 || foregroundUserId != 999 && currentUserId != foregroundUserId) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("onForegroundInfoChanged: Cur=");
            sb.append(info.mForegroundPackageName);
            sb.append("\t last=");
            sb.append(info.mLastForegroundPackageName);
            Log.i("BeautyService", sb.toString());
            // Whitelisted packages stop here, so BeautyUtils keeps the previous foreground
            // package.
            if (BeautyService.getWhiteListPackages().contains(info.mForegroundPackageName)) {
                return false;
            }
            // No update is made while isFoldedOnSupportedDevice reports true.
            if (BeautyService.this.isFoldedOnSupportedDevice()) {
                Log.i("BeautyService", "device skip");
                return false;
            }
            synchronized (BeautyService.this.stateLock) {
                // Runs under stateLock so it cannot interleave with a dock check that is reading
                // BeautyUtils state through isSceneSupport.
                BeautyUtils.onForegroundPackageChanged(info.mForegroundPackageName);
            }
            return false;
        }
    };
    /**
     * USER_PRESENT and SCREEN_ON both queue a page switch task; SCREEN_OFF leaves dock mode and
     * drops the binding, so a later dock check has to bind again.
     */
    private BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                String action = intent.getAction();
                StringBuilder sb = new StringBuilder();
                sb.append("ac:");
                sb.append(action);
                Log.i("BeautyService", sb.toString());
                if ("android.intent.action.USER_PRESENT".equals(action)) {
                    BeautyService.requestPageSwitch(BeautyService.this);
                } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                    BeautyService.requestPageSwitch(BeautyService.this);
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    // Exit runs before unbinding because exitDockMode needs the live binder to
                    // reset the window mode, and unbindGameWindow clears that binder.
                    BeautyService.requestExitDockMode(BeautyService.this);
                    BeautyService.this.unbindGameWindow();
                }
                return;
            }
            Log.e("BeautyService", "receive empty intent");
        }
    };
    /**
     * Last known split-screen state, set in onCreate and by taskRunnable; taskRunnable uses it to
     * decide whether the task-stack listener stays registered.
     */
    private volatile boolean inSplitScreen;
    /**
     * Passed unchanged into the BeautyUtils target checks made by isSceneSupport and
     * isSplitSceneSupported.
     */
    private boolean isFrontCameraOpen = false;
    /**
     * Flips deviceLocked only when the state really changes, so repeated broadcasts for the same
     * state cause no extra dock checks.
     */
    private BroadcastReceiver lockStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.xiaomi.finddevice.action.DEVICE_LOCKED":
                    Log.i("BeautyService", "enter lock mode");
                    if (!BeautyService.isDeviceLocked(BeautyService.this)) {
                        BeautyService.setDeviceLocked(BeautyService.this, true);
                        BeautyService.requestDockSwitchCheck(BeautyService.this);
                    }
                    break;
                case "com.xiaomi.finddevice.action.DEVICE_UNLOCK":
                    Log.i("BeautyService", "exit lock mode");
                    if (BeautyService.isDeviceLocked(BeautyService.this)) {
                        BeautyService.setDeviceLocked(BeautyService.this, false);
                        BeautyService.requestDockSwitchCheck(BeautyService.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Handler mainHandler;
    /**
     * 2 normally, 4 in large-screen mode; caps how many extra tasks getRunningTaskList requests
     * beyond the count it returns.
     */
    private int runningTaskLimit;
    /**
     * Result of the last bindService call, cleared on unbind, disconnect and binder death;
     * checkDockSwitch uses it to choose between entering directly and binding first.
     */
    private boolean serviceBound;
    /**
     * Serializes page and dock-state updates arriving from binder callbacks, broadcast receivers
     * and the worker handler.
     */
    private final Object stateLock = new Object();
    /**
     * Guards both register and unregister, so repeated split-screen refreshes register the
     * task-stack listener once and unregister it once.
     */
    private volatile boolean taskListenerRegistered;
    /**
     * Each stack change only reschedules the debounced refresh, so a burst of changes leads to one
     * taskRunnable run 2000 ms after the last of them.
     */
    private TaskStackListener taskStackListener = new TaskStackListener() {
        public void onTaskStackChanged() {
            Log.i("BeautyService", "onTaskStackChanged");
            BeautyService.scheduleRefresh(BeautyService.this, 2000L);
        }
    };
    /**
     * Runs taskRunnable on the looper of handlerThread.
     */
    private Handler workHandler;

    /**
     * The static helpers from here through getWhiteListPackages let the anonymous listeners and
     * the helper task classes reach the private state of a given instance; each one reads or
     * writes a single field or forwards to a single method.
     */
    static void setConversationState(BeautyService beautyService, ConversationMode conversationMode) {
        beautyService.conversationState = conversationMode;
    }

    static void setDeviceLocked(BeautyService beautyService, boolean locked) {
        beautyService.deviceLocked = locked;
    }

    static boolean isDeviceLocked(BeautyService beautyService) {
        return beautyService.deviceLocked;
    }

    static void setServiceBound(BeautyService beautyService, boolean bound) {
        beautyService.serviceBound = bound;
    }

    static void setDelayedTaskPending(BeautyService beautyService, boolean pending) {
        beautyService.delayedTaskPending = pending;
    }

    static void setInSplitScreen(BeautyService beautyService, boolean inSplitScreen) {
        beautyService.inSplitScreen = inSplitScreen;
    }

    static boolean isInSplitScreen(BeautyService beautyService) {
        return beautyService.inSplitScreen;
    }

    static void setCurClsName(BeautyService beautyService, String clsName) {
        beautyService.curClsName = clsName;
    }

    static void setCurPkgName(BeautyService beautyService, String pkgName) {
        beautyService.curPkgName = pkgName;
    }

    static IBinder.DeathRecipient getDeathRecipient(BeautyService beautyService) {
        return beautyService.deathRecipient;
    }

    static void scheduleRefresh(BeautyService beautyService, long delayMillis) {
        beautyService.postRefreshDelayed(delayMillis);
    }

    static void requestPageSwitch(BeautyService beautyService) {
        beautyService.postPageSwitch();
    }

    static void requestMonitor(BeautyService beautyService) {
        beautyService.scheduleMonitor();
    }

    static void requestExitDockMode(BeautyService beautyService) {
        beautyService.exitDockMode();
    }

    static void requestDockSwitchCheck(BeautyService beautyService) {
        beautyService.checkDockSwitch();
    }

    static void requestRegisterTaskListener(BeautyService beautyService) {
        beautyService.registerTaskStackListener();
    }

    static void requestUnregisterTaskListener(BeautyService beautyService) {
        beautyService.unregisterTaskStackListener();
    }

    static void requestReleaseWindow(BeautyService beautyService) {
        beautyService.releaseGameWindow();
    }

    static void requestUpdateForeground(BeautyService beautyService) {
        beautyService.updateForegroundInfo();
    }

    static ArrayList<String> getWhiteListPackages() {
        return whiteListPackages;
    }

    // true when the dock window is already in the state that the current scene asks for
    private boolean hasInvoked(boolean sceneSupported, ConversationMode mode) {
        // Example: dock mode was entered on page P and P is still current with the scene
        // supported, so the first test holds and checkDockSwitch does nothing. If the current page
        // moved to Q, the components differ and the result is false, so checkDockSwitch calls
        // enterDockMode again for Q.
        boolean isSameComponent = isSameComponent(this.curPkgName, this.curClsName, this.conversationPkgName, this.conversationClsName);
        if (sceneSupported && mode == ConversationMode.CONVERSATION_MODE && isSameComponent) {
            return true;
        }
        // With the scene unsupported the result is true only when no conversation is active, so
        // exit and unbind are not repeated.
        return !sceneSupported && this.conversationState == ConversationMode.NON_CONVERSATION_MODE;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two null pairs count as the same component.
     */
    private boolean isSameComponent(String pkgName, String clsName, String otherPkgName, String otherClsName) {
        return TextUtils.equals(pkgName, otherPkgName) && TextUtils.equals(clsName, otherClsName);
    }

    /**
     * Looks at the two top non-freeform tasks: the scene counts only when one top activity passes
     * checkTargetApp and another has portrait enabled. For example, task A passing checkTargetApp
     * beside task B with portrait enabled gives true, while two tasks that both pass
     * checkTargetApp give false. With updateCurrentPage set, the passing activity becomes the
     * current page.
     */
    private boolean isSplitSceneSupported(boolean updateCurrentPage) {
        try {
            // At most two tasks, freeform windows excluded.
            List<ActivityManager.RunningTaskInfo> runningTaskList = getRunningTaskList(2, true);
            if (CollectionUtils2.isEmpty(runningTaskList)) {
                return false;
            }
            boolean sceneOneSupport = false;
            boolean sceneSecondSupport = false;
            ComponentName componentName = null;
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskList) {
                ComponentName topActivity = TaskActivityUtils.getTopActivity(runningTaskInfo);
                boolean checkTargetApp = BeautyUtils.getInstance().checkTargetApp(this.isFrontCameraOpen, topActivity.getPackageName(), topActivity.getClassName(), true);
                StringBuilder sb = new StringBuilder();
                sb.append("topActivity = ");
                sb.append(topActivity);
                sb.append(", canUseBeauty = ");
                sb.append(checkTargetApp);
                Log.i("BeautyService", sb.toString());
                if (checkTargetApp) {
                    sceneOneSupport = true;
                    // When both tasks pass checkTargetApp, the later one in system order is kept,
                    // although the method then returns false.
                    componentName = topActivity;
                } else {
                    BeautyUtils instance = BeautyUtils.getInstance();
                    String packageName = topActivity.getPackageName();
                    String className = topActivity.getClassName();
                    if (instance.isActivityPortraitEnabled(packageName, className)) {
                        sceneSecondSupport = true;
                    }
                }
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("sceneOneSupport = ");
            sb2.append(sceneOneSupport);
            sb2.append(", sceneSecondSupport = ");
            sb2.append(sceneSecondSupport);
            Log.i("BeautyService", sb2.toString());
            if (!sceneOneSupport || !sceneSecondSupport) {
                return false;
            }
            StringBuilder sb3 = new StringBuilder();
            sb3.append("clsNameAtConversationMode = ");
            sb3.append(this.conversationClsName);
            sb3.append(", pkgNameAtConversationMode = ");
            sb3.append(this.conversationPkgName);
            sb3.append(", mCurPkgName = ");
            sb3.append(this.curPkgName);
            sb3.append(", mCurClsName = ");
            sb3.append(this.curClsName);
            DebugLog.log("BeautyService", sb3.toString());
            // componentName is set whenever sceneOneSupport is, so it is non-null here.
            if (updateCurrentPage) {
                this.curPkgName = componentName.getPackageName();
                this.curClsName = componentName.getClassName();
            }
            return true;
        } catch (Exception e) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("isSplitSceneSupport fail ");
            sb4.append(e);
            Log.i("BeautyService", sb4.toString());
            return false;
        }
    }

    /**
     * Same update as taskRunnable without the split-screen and listener handling: re-read the top
     * task, then run the dock check, both under stateLock.
     */
    private void refreshCurrentPage() {
        synchronized (this.stateLock) {
            updateForegroundInfo();
            checkDockSwitch();
        }
    }

    /**
     * Reloads the target app lists first because registerActivityChangeListener reads them only at
     * registration; unregistering before registering keeps one registration of the callback.
     */
    private void reregisterListeners() {
        BeautyUtils.loadTargetApps();
        unregisterActivityChangeListener();
        registerActivityChangeListener();
    }

    /**
     * Runs MonitorTask on the TaskScheduler rather than on the receiver's thread.
     */
    private void scheduleMonitor() {
        TaskScheduler.getInstance().execute(new MonitorTask(this));
    }

    /**
     * Exceptions from unregistering are swallowed, so this call never throws during onDestroy.
     */
    private void unregisterMonitorReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.monitorActivityReceiver);
        } catch (Exception unused) {
        }
    }

    /**
     * Both receivers share one try block whose exceptions are swallowed, so onDestroy carries on
     * regardless.
     */
    private void unregisterScreenAndLockReceivers() {
        try {
            unregisterReceiver(this.screenStateReceiver);
            unregisterReceiver(this.lockStateReceiver);
        } catch (Exception unused) {
        }
    }

    /**
     * Seeds the current page at creation so the first dock check has a page to compare. Above API
     * level 31 (S) it asks TopActivityUtils; older releases read the single top entry from
     * ActivityManager.getRunningTasks. When no top component is found the fields keep their
     * previous values.
     */
    private void initCurrentPage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            ComponentName topComponent = TopActivityUtils.getTopComponent(TopActivityUtils.getTopTask());
            if (topComponent != null) {
                this.curPkgName = topComponent.getPackageName();
                this.curClsName = topComponent.getClassName();
            }
        } else {
            // "activity" is the Context.ACTIVITY_SERVICE name.
            List runningTasks = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                ComponentName topActivity = TaskActivityUtils.getTopActivity((ActivityManager.RunningTaskInfo) runningTasks.get(0));
                if (topActivity != null) {
                    this.curPkgName = topActivity.getPackageName();
                    this.curClsName = topActivity.getClassName();
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("initCurrentPage: ");
        sb.append(this.curPkgName);
        sb.append(" ");
        sb.append(this.curClsName);
        Log.i("BeautyService", sb.toString());
    }

    /**
     * The task-stack listener is not part of this set; taskRunnable adds it only while split
     * screen is on.
     */
    private void registerAllListeners() {
        registerForegroundListener();
        registerActivityChangeListener();
        registerMonitorReceiver();
        registerScreenReceiver();
        registerLockReceiver();
    }

    /**
     * Calls the process manager's unregister method by reflection with the same callback instance
     * used at registration; on failure the flag stays TRUE, so a later call tries again.
     */
    private void unregisterActivityChangeListener() {
        if (this.isActivityListenerRegistered.booleanValue()) {
            try {
                ReflectMethodInvoker.invokeStatic("BeautyService", Class.forName("miui.process.ProcessManager"), "unregisterActivityChanageListener", new Class[]{IActivityChangeListener.class}, this.activityChangeListener);
                this.isActivityListenerRegistered = Boolean.FALSE;
                Log.i("BeautyService", "unRegisterActivityChangeListener");
            } catch (Exception e) {
                Log.e("BeautyService", "unregisterActivityChanageListener exception!", e);
            }
        }
    }

    /**
     * With excludeFreeform, requests extra tasks to cover freeform windows, drops each task whose
     * id matches a freeform stack id and keeps the first maxCount others in system order. Example:
     * maxCount 2, runningTaskLimit 2, three freeform stacks gives min(4, 5) = 4 tasks requested;
     * if one is freeform, the first two of the other three are returned. Any exception yields
     * null.
     */
    private List<ActivityManager.RunningTaskInfo> getRunningTaskList(int maxCount, boolean excludeFreeform) {
        try {
            if (this.activityManager == null) {
                this.activityManager = (ActivityManager) getSystemService("activity");
            }
            if (excludeFreeform) {
                List<ActivityManager.RunningTaskInfo> arrayList = new ArrayList<>();
                // A null result from the freeform manager is treated as no freeform windows at
                // all.
                List allFreeFormStackInfosOnDisplay = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(SmallWindowUtils.getDisplayId());
                if (allFreeFormStackInfosOnDisplay == null) {
                    allFreeFormStackInfosOnDisplay = new ArrayList();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("freeformWindow size = ");
                sb.append(allFreeFormStackInfosOnDisplay.size());
                DebugLog.log("BeautyService", sb.toString());
                HashSet<Integer> hashSet = new HashSet<>();
                Iterator it = allFreeFormStackInfosOnDisplay.iterator();
                while (it.hasNext()) {
                    MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo = (MiuiFreeFormManager.MiuiFreeFormStackInfo) it.next();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("freeformWindow  pkgname = ");
                    sb2.append(miuiFreeFormStackInfo.packageName);
                    sb2.append(", stackid = ");
                    sb2.append(miuiFreeFormStackInfo.stackId);
                    DebugLog.log("BeautyService", sb2.toString());
                    // Task ids from the running-task list are matched against these stack ids
                    // below.
                    hashSet.add(miuiFreeFormStackInfo.stackId);
                }
                // The extra room is limited by both runningTaskLimit and the number of freeform
                // stacks, so with no freeform windows exactly maxCount tasks are requested.
                int min = Math.min(this.runningTaskLimit + maxCount, allFreeFormStackInfosOnDisplay.size() + maxCount);
                List<ActivityManager.RunningTaskInfo> list = this.activityManager.getRunningTasks(min);
                for (ActivityManager.RunningTaskInfo runningTaskInfo : list) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("runningTask Id = ");
                    sb3.append(runningTaskInfo.id);
                    sb3.append(", pkgName = ");
                    sb3.append(TaskActivityUtils.getTopActivity(runningTaskInfo).getPackageName());
                    DebugLog.log("BeautyService", sb3.toString());
                    // Tasks beyond the first maxCount accepted ones are only logged.
                    if (!hashSet.contains(runningTaskInfo.id) && arrayList.size() < maxCount) {
                        arrayList.add(runningTaskInfo);
                    }
                }
                return arrayList;
            }
            return this.activityManager.getRunningTasks(maxCount);
        } catch (Exception e) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("getRunningTasks fail ");
            sb4.append(e);
            Log.e("BeautyService", sb4.toString());
            return null;
        }
    }

    /**
     * Central decision: nothing happens when conversation mode is off or hasInvoked says the
     * window already matches. A supported scene for the system user on an unlocked device enters
     * dock mode over a live binding or binds first; every other case exits and unbinds, except on
     * the page listed in pageClassMap. activityChangeListener, taskRunnable and refreshCurrentPage
     * call it under stateLock.
     */
    private void checkDockSwitch() {
        if (!ConversationManager.isConversationEnabled()) {
            Log.i("BeautyService", "onDockSwitchChange: conversation mode is close!");
            return;
        }
        // In the split-screen path this call can also overwrite curPkgName and curClsName with the
        // target app's activity before hasInvoked compares them.
        boolean isSceneSupport = isSceneSupport(this.isFrontCameraOpen, true);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("onDockSwitchChange : \tcurrentUser = ");
        sb2.append(UserUtils.isSystemUser());
        sb2.append("\t isBound = ");
        sb2.append(this.serviceBound);
        sb2.append(", curState = ");
        sb2.append(this.conversationState);
        sb2.append(", isSceneSupport = ");
        sb2.append(isSceneSupport);
        sb2.append(", isAllowSplit = ");
        sb2.append(this.allowSplitScreen);
        Log.i("BeautyService", sb2.toString());
        // Checked before user and lock state, so when the window is already closed a locked device
        // returns here without any unbind attempt.
        if (hasInvoked(isSceneSupport, this.conversationState)) {
            Log.i("BeautyService", "already at target mode!");
        } else if (UserUtils.isSystemUser() && isSceneSupport && !this.deviceLocked) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("onDockSwitchChange: mGameWindowBinder = ");
            sb4.append(this.gameWindowBinder);
            Log.i("BeautyService", sb4.toString());
            // Enters directly only over a live binding; if enterDockMode throws, the binding is
            // forgotten and control falls through to bind again.
            if (this.serviceBound && this.gameWindowBinder != null && this.gameWindowBinder.asBinder().isBinderAlive()) {
                try {
                    enterDockMode();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.serviceBound = false;
                    this.gameWindowBinder = null;
                }
            }
            Log.i("BeautyService", "onDockSwitchChange: bind to ui");
            Intent intent = new Intent(this, DockWindowManagerService.class);
            intent.setAction("com.miui.gamebooster.service.GameBoxService");
            // Flag 1 is Context.BIND_AUTO_CREATE. serviceBound records whether the bind request
            // was accepted; the binder itself arrives later in onServiceConnected, which queues a
            // page switch task.
            this.serviceBound = bindService(intent, this.serviceConnection, 1);
        } else {
            // Reached when the scene is unsupported, the user is not the system user, or
            // deviceLocked is set.
            if (isCurrentInPageMap()) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("white list. skip check, clz : ");
                sb3.append(this.curClsName);
                sb3.append(", pkg : ");
                sb3.append(this.curPkgName);
                Log.i("BeautyService", sb3.toString());
                return;
            }
            // exitDockMode runs before unbindService because it needs the live binder to reset the
            // window mode.
            if (this.serviceBound) {
                Log.i("BeautyService", "onDockSwitchChange: unbind to ui");
                exitDockMode();
                try {
                    unbindService(this.serviceConnection);
                } catch (Exception unused) {
                }
                this.serviceBound = false;
                this.gameWindowBinder = null;
            }
        }
    }

    /**
     * True when pageClassMap maps curPkgName to exactly curClsName, for example the listed package
     * showing its mapped activity. When curPkgName is not a key the lookup gives null, which
     * matches only a null curClsName.
     */
    private boolean isCurrentInPageMap() {
        return TextUtils.equals((CharSequence) pageClassMap.get(this.curPkgName), this.curClsName);
    }

    /**
     * Prints the front-camera flag and the current page between start and end markers.
     */
    private void dumpState(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        printWriter.println("BeautyService start");
        StringBuilder sb = new StringBuilder();
        sb.append("isFrontCameraOpen: ");
        sb.append(this.isFrontCameraOpen);
        printWriter.println(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("currentPkg: ");
        sb2.append(this.curPkgName);
        sb2.append(" currentCls: ");
        sb2.append(this.curClsName);
        printWriter.println(sb2.toString());
        printWriter.println();
        printWriter.println("BeautyService service end");
    }

    /**
     * Wraps dumpState in a header for the dumpsys output of this service.
     */
    @Override
    protected void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        printWriter.println("=== BeautyService info ===");
        dumpState(fileDescriptor, printWriter, args);
        printWriter.println();
    }

    /**
     * No listener is handed to the base class from here; this class registers
     * foregroundInfoListener itself in registerForegroundListener.
     */
    @Override
    protected ForegroundInfoManager.ForegroundInfoListener getForegroundInfoListener() {
        return null;
    }

    /**
     * Replays the top activity of the top non-freeform task through activityChangeListener,
     * passing it as both the previous and the current name, so the page update, dock check and
     * 2000 ms refresh run as for a real change.
     */
    @Override
    protected void dispatchRunningInfo() {
        List<ActivityManager.RunningTaskInfo> runningTaskList = getRunningTaskList(1, true);
        if (this.activityChangeListener != null && !CollectionUtils2.isEmpty(runningTaskList)) {
            try {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskList.get(0);
                this.activityChangeListener.onActivityChanged(TaskActivityUtils.getTopActivity(runningTaskInfo), TaskActivityUtils.getTopActivity(runningTaskInfo));
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("dispatch running info fail : ");
                sb.append(e);
                Log.e("BeautyService", sb.toString());
            }
        }
    }

    /**
     * Handlers are built before anything can post to them, and the current page is read before
     * ListenerInitTask starts on BackgroundExecutor, so early callbacks compare against a real
     * page. Split-screen permission and state are captured once here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.mainHandler = new Handler(getMainLooper());
        this.handlerThread = ThreadManager.getInstance().getThread();
        this.workHandler = new Handler(this.handlerThread.getLooper());
        initCurrentPage();
        BeautyUtils.getInstance();
        BeautyUtils.applyPrivacyRadius();
        BeautyUtils.initBeautyFaceSwitch();
        BackgroundExecutor.execute(new ListenerInitTask(this));
        this.allowSplitScreen = ConversationManager.isSplitModeAllowed();
        this.inSplitScreen = SplitScreenUtils.isSplitScreenMode();
        // runningTaskLimit becomes 2, or 4 when DeviceUtils reports large-screen mode.
        int limit = 2;
        if (DeviceUtils.isLargeScreenMode(this)) {
            limit = 4;
        }
        this.runningTaskLimit = limit;
        StringBuilder sb = new StringBuilder();
        sb.append("onCreate: Service{ BeautyService , ");
        sb.append(hashCode());
        sb.append("}");
        Log.i("BeautyService", sb.toString());
    }

    /**
     * Lets helper tasks run registerAllListeners on a given instance.
     */
    public static void initAllListeners(BeautyService beautyService) {
        beautyService.registerAllListeners();
    }

    /**
     * Support is decided by ConversationManager's device check.
     */
    @Override
    protected boolean isServiceSupported() {
        return ConversationManager.isConversationSupportedDevice();
    }

    /**
     * Passes whether a flash camera exists into BeautyUtils as front-light support; any exception
     * is only logged.
     */
    public static void applyFrontLight() {
        try {
            boolean hasFlashCamera = BeautyUtils.hasFlashCamera();
            StringBuilder sb = new StringBuilder();
            sb.append("setFrontLight: ");
            sb.append(hasFlashCamera);
            Log.i("BeautyService", sb.toString());
            BeautyUtils.getInstance().setSupportFrontLight(hasFlashCamera);
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setFrontLight error : ");
            sb2.append(e);
            Log.e("BeautyService", sb2.toString());
        }
    }

    /**
     * Lets helper tasks run refreshCurrentPage on a given instance.
     */
    public static void refreshService(BeautyService beautyService) {
        beautyService.refreshCurrentPage();
    }

    /**
     * Exceptions from stopService are logged, not thrown.
     */
    public static void stopPageMonitorService(Context context) {
        try {
            Log.i("BeautyService", "stopPageMonitorService");
            context.stopService(new Intent(context, BeautyService.class));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("stopPageMonitorService: ");
            sb.append(e.toString());
            Log.e("BeautyService", sb.toString());
        }
    }

    /**
     * Starts the service only when conversation mode is both enabled and supported; exceptions are
     * logged, not thrown.
     */
    public static void startPageMonitorService(Context context) {
        try {
            boolean isConversationEnabled = ConversationManager.isConversationEnabled();
            boolean isConversationSupported = ConversationManager.isConversationSupported();
            StringBuilder sb = new StringBuilder();
            sb.append("startPageMonitorService, toolBoxOpen = ");
            sb.append(isConversationEnabled);
            sb.append(", featureSupport = ");
            sb.append(isConversationSupported);
            Log.i("BeautyService", sb.toString());
            if (isConversationEnabled && isConversationSupported) {
                context.startService(new Intent(context, BeautyService.class));
            }
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("startProcessMonitorService: ");
            sb2.append(e.toString());
            Log.e("BeautyService", sb2.toString());
        }
    }

    /**
     * Clears serviceBound and the binder before unbinding, so even if unbindService throws, the
     * service treats itself as unbound and the next dock check binds again.
     */
    public void unbindGameWindow() {
        try {
            if (this.serviceBound) {
                this.serviceBound = false;
                this.gameWindowBinder = null;
                unbindService(this.serviceConnection);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Debounce: a pending post is removed and replaced, so calls at 0 ms and 1500 ms with a 2000
     * ms delay run taskRunnable once, at 3500 ms.
     */
    private void postRefreshDelayed(long delayMillis) {
        synchronized (this.stateLock) {
            if (this.delayedTaskPending) {
                this.workHandler.removeCallbacks(this.taskRunnable);
            }
            this.workHandler.postDelayed(this.taskRunnable, delayMillis);
            this.delayedTaskPending = true;
        }
    }

    /**
     * Runs PageSwitchTask for this service on the TaskScheduler.
     */
    private void postPageSwitch() {
        TaskScheduler.getInstance().execute(new PageSwitchTask(this));
    }

    /**
     * Does nothing unless the binder is alive and the keyguard is unlocked. Otherwise it sets the
     * usage flag, hands the current page to the window and records that page as the conversation
     * page that hasInvoked compares with. A RemoteException from setWindowParams propagates before
     * the conversation state is recorded, letting checkDockSwitch rebind.
     */
    private void enterDockMode() throws RemoteException {
        ISolteZoWindow iSolteZoWindow = this.gameWindowBinder;
        if (iSolteZoWindow != null && iSolteZoWindow.asBinder().isBinderAlive()) {
            if (KeyguardUtils.isKeyguardLocked(getApplicationContext())) {
                Log.i("BeautyService", "screen Locked! won't enter Conversation Mode! ");
                return;
            }
            ConversationManager.setConversationUsingFlag(1);
            this.gameWindowBinder.setWindowParams(5, false, this.curPkgName, this.curClsName, 0);
            this.conversationState = ConversationMode.CONVERSATION_MODE;
            this.conversationClsName = this.curClsName;
            this.conversationPkgName = this.curPkgName;
            StringBuilder sb = new StringBuilder();
            sb.append("enterDockMode pkgName = ");
            sb.append(this.curPkgName);
            sb.append(", clsName = ");
            sb.append(this.curClsName);
            Log.i("BeautyService", sb.toString());
        }
    }

    /**
     * The finally block resets the state and the conversation page even when the remote call fails
     * or no live binder exists, so hasInvoked afterwards sees no conversation.
     */
    private void exitDockMode() {
        try {
            ConversationManager.setConversationUsingFlag(0);
            if (this.gameWindowBinder != null && this.gameWindowBinder.asBinder().isBinderAlive()) {
                this.gameWindowBinder.setWindowMode(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.conversationState = ConversationMode.NON_CONVERSATION_MODE;
            this.conversationClsName = null;
            this.conversationPkgName = null;
        }
    }

    /**
     * Returns false at once while the keyguard is locked. When split screen is both allowed and
     * active, the two-task check decides; otherwise the current page alone is judged through
     * BeautyUtils.isSplitScreenSupported. Either way isToolBoxFeatureSupported must also hold.
     */
    private boolean isSceneSupport(boolean frontCameraOpen, boolean updateCurrentPage) {
        if (KeyguardUtils.isKeyguardLocked(getApplicationContext())) {
            return false;
        }
        boolean inSplitScreenMode = SplitScreenUtils.isSplitScreenMode();
        StringBuilder sb = new StringBuilder();
        sb.append("inSplitScreenMode = ");
        sb.append(inSplitScreenMode);
        sb.append(", isFrontCameraOpen = ");
        sb.append(frontCameraOpen);
        sb.append(", mCurPkgName = ");
        sb.append(this.curPkgName);
        sb.append(", mCurClsName = ");
        sb.append(this.curClsName);
        Log.i("BeautyService", sb.toString());
        boolean supported = false;
        // Split screen with allowSplitScreen false takes the single-page check in the else branch.
        if (this.allowSplitScreen && inSplitScreenMode) {
            if (isSplitSceneSupported(updateCurrentPage) && isToolBoxFeatureSupported()) {
                supported = true;
            }
            return supported;
        } else if (BeautyUtils.getInstance().isSplitScreenSupported(frontCameraOpen, this.curPkgName, this.curClsName) && isToolBoxFeatureSupported()) {
            supported = true;
        }
        return supported;
    }

    /**
     * Tells whether the conversation toolbox for the current page would offer anything usable. Any
     * exception, including one from the ToolboxButton cast, gives false.
     */
    private boolean isToolBoxFeatureSupported() {
        try {
            FunctionFeatureManager.getInstance();
            String lastPkgName = BeautyUtils.getInstance().getLastPkgName();
            String lastClsName = BeautyUtils.getInstance().getLastClsName();
            List tools;
            // Root items are cached per page: the same page as last time reuses them, while a new
            // page is recorded, the cache cleared and the items loaded fresh.
            if (TextUtils.equals(lastPkgName, this.curPkgName) && TextUtils.equals(lastClsName, this.curClsName)) {
                tools = ConversationItemRepository.getRootItems();
            } else {
                BeautyUtils.getInstance().setLastPage(this.curPkgName, this.curClsName);
                ConversationItemRepository.clearRootItems();
                tools = ConversationItemRepository.getConversationItems(getApplicationContext()).getItems();
            }
            boolean supported = false;
            if (CollectionUtils2.isEmpty(tools)) {
                return false;
            }
            // No tools gives false; two or more give true; a single tool that is not LIGHT gives
            // true; a single LIGHT tool gives true only when temperature control, front light or a
            // flash camera is available.
            if (tools.size() > 1) {
                return true;
            }
            if (!((ToolboxButton) tools.get(0)).getFeature().equals(ToolFeature.LIGHT)) {
                return true;
            }
            if (TemperatureHelper.isDeviceSupported() || BeautyUtils.getInstance().isFrontLightAvailable() || BeautyUtils.hasFlashCamera()) {
                supported = true;
            }
            return supported;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("toolBoxFeatureSupport check fail : ");
            sb.append(e);
            Log.e("BeautyService", sb.toString());
            return false;
        }
    }

    /**
     * releaseDockMode drops the pending refresh and exits dock mode while the binder is still
     * live; after that the binding is dropped, the listeners and receivers registered by this
     * class are removed, and the BeautyUtils instance is reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDockMode();
        unbindGameWindow();
        unregisterForegroundListener();
        unregisterActivityChangeListener();
        unregisterMonitorReceiver();
        unregisterScreenAndLockReceivers();
        BeautyUtils.resetInstance();
        unregisterTaskStackListener();
        Log.i("BeautyService", "onDestroy");
    }

    /**
     * Replaces the current page with the top activity of the top non-freeform task; a null list,
     * an empty list or a null top activity leaves the previous page in place.
     */
    private void updateForegroundInfo() {
        List<ActivityManager.RunningTaskInfo> runningTaskList = getRunningTaskList(1, true);
        if (runningTaskList != null && !CollectionUtils2.isEmpty(runningTaskList)) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskList.get(0);
            if (runningTaskInfo != null) {
                ComponentName topActivity = TaskActivityUtils.getTopActivity(runningTaskInfo);
                if (topActivity != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("updateForegroundInfo new = ");
                    sb.append(topActivity);
                    sb.append(", old Pkg = ");
                    sb.append(this.curPkgName);
                    sb.append(", old ClsName = ");
                    sb.append(this.curClsName);
                    Log.i("BeautyService", sb.toString());
                    this.curPkgName = topActivity.getPackageName();
                    this.curClsName = topActivity.getClassName();
                }
            }
        }
    }

    /**
     * Registers activityChangeListener by reflection with two name lists from BeautyUtils, one per
     * argument flag. The flag goes TRUE only after the call succeeds; an empty list on either side
     * skips registration entirely.
     */
    private void registerActivityChangeListener() {
        try {
            List targetAppNames = BeautyUtils.getTargetAppNames(true);
            List targetAppNames2 = BeautyUtils.getTargetAppNames(false);
            // pageClassMap keys go into the first list and values into the second, so the mapped
            // page also raises activity-change events.
            for (Map.Entry<String, String> entry : pageClassMap.entrySet()) {
                targetAppNames.add((String) entry.getKey());
                targetAppNames2.add((String) entry.getValue());
            }
            StringBuilder sb = new StringBuilder();
            sb.append("registerActivityChangeListener: ");
            sb.append(targetAppNames);
            sb.append(" ");
            sb.append(targetAppNames2);
            Log.i("BeautyService", sb.toString());
            if (CollectionUtils2.isEmpty(targetAppNames) || CollectionUtils2.isEmpty(targetAppNames2)) {
                Log.i("BeautyService", "registerActivityChangeListener: invalid list");
                return;
            }
            ReflectMethodInvoker.invokeStatic("BeautyService", Class.forName("miui.process.ProcessManager"), "registerActivityChangeListener", new Class[]{List.class, List.class, IActivityChangeListener.class}, targetAppNames, targetAppNames2, this.activityChangeListener);
            this.isActivityListenerRegistered = Boolean.TRUE;
        } catch (Exception e) {
            Log.e("BeautyService", "registerActivityChangeListener exception!", e);
        }
    }

    /**
     * The last argument is passed to ReceiverUtils unchanged.
     */
    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        ReceiverUtils.registerReceiver(this, this.screenStateReceiver, intentFilter, 4);
    }

    private void registerForegroundListener() {
        try {
            ForegroundInfoManager.getInstance().registerListener(this.foregroundInfoListener);
            Log.i("BeautyService", "registerForegroundInfoListener");
        } catch (Exception e) {
            Log.e("BeautyService", e.toString());
        }
    }

    private void unregisterForegroundListener() {
        ForegroundInfoManager.getInstance().unregisterListener(this.foregroundInfoListener);
    }

    private void registerMonitorReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("beauty_action_monitor_activity");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.monitorActivityReceiver, intentFilter);
        } catch (Exception unused) {
        }
    }

    /**
     * The last argument is passed to ReceiverUtils unchanged; these actions change deviceLocked
     * through lockStateReceiver.
     */
    private void registerLockReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.finddevice.action.DEVICE_LOCKED");
        intentFilter.addAction("com.xiaomi.finddevice.action.DEVICE_UNLOCK");
        ReceiverUtils.registerReceiver(this, this.lockStateReceiver, intentFilter, 2);
    }

    /**
     * Reaches ActivityTaskManager.getService() and its registerTaskStackListener by reflection;
     * the flag is set only after success, so a failed attempt is retried on the next split-screen
     * refresh.
     */
    private void registerTaskStackListener() {
        if (!this.taskListenerRegistered) {
            try {
                ReflectionUtils.callMethod(ReflectionUtils.callStaticMethod(Class.forName("android.app.ActivityTaskManager"), "getService", null), null, "registerTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.taskStackListener);
                this.taskListenerRegistered = true;
                Log.i("BeautyService", "registerTaskChangeListener");
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("registerTaskListener fail ");
                sb.append(e);
                Log.e("BeautyService", sb.toString());
            }
        }
    }

    /**
     * Mirror of registerTaskStackListener; on failure the flag stays true, so the next call tries
     * again.
     */
    private void unregisterTaskStackListener() {
        if (this.taskListenerRegistered) {
            try {
                ReflectionUtils.callMethod(ReflectionUtils.callStaticMethod(Class.forName("android.app.ActivityTaskManager"), "getService", null), null, "unregisterTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.taskStackListener);
                this.taskListenerRegistered = false;
                Log.i("BeautyService", "unRegisterTaskChangeList");
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("unregisterTaskChangeListener exception: ");
                sb.append(e);
                Log.e("BeautyService", sb.toString());
            }
        }
    }

    /**
     * Connection to DockWindowManagerService; keeps the outer instance in service for its
     * callbacks.
     */
    private class GameWindowConnection implements ServiceConnection {
        final BeautyService service;

        private GameWindowConnection() {
            this.service = BeautyService.this;
        }

        /**
         * Wraps the binder as ISolteZoWindow, queues a page switch task and then links the death
         * recipient; an exception in either step is only printed and leaves the binder set.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BeautyService beautyService = this.service;
            beautyService.gameWindowBinder = ISolteZoWindow.Stub.asInterface(iBinder);
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("onServiceConnected: mGameWindowBinder = ");
                sb.append(this.service.gameWindowBinder);
                Log.i("BeautyService", sb.toString());
                BeautyService.requestPageSwitch(this.service);
                iBinder.linkToDeath(BeautyService.getDeathRecipient(this.service), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the binder and serviceBound so the next dock check binds anew; conversationState
         * is left as it is.
         */
        public void onServiceDisconnected(ComponentName componentName) {
            BeautyService beautyService = this.service;
            beautyService.gameWindowBinder = null;
            BeautyService.setServiceBound(beautyService, false);
        }
    }

    /**
     * Removes any pending refresh so it cannot act after teardown, exits dock mode if it is
     * active, then unlinks and unbinds. Exceptions are logged so onDestroy continues.
     */
    private void releaseDockMode() {
        try {
            if (this.workHandler != null) {
                this.workHandler.removeCallbacks(this.taskRunnable);
            }
            if (this.conversationState == ConversationMode.CONVERSATION_MODE) {
                exitDockMode();
                Log.i("BeautyService", "releaseDockMode - exitDockMode");
            }
            releaseGameWindow();
            // Empty strings, not null, so a later isSameComponent against a null conversation page
            // does not match.
            this.curClsName = "";
            this.curPkgName = "";
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("releaseDockMode fail ");
            sb.append(e);
            Log.e("BeautyService", sb.toString());
        }
    }

    /**
     * Unlinks the death recipient before unbinding so a later death of the window process no
     * longer calls binderDied; exceptions are ignored, and serviceBound and gameWindowBinder are
     * left for the caller to clear.
     */
    private void releaseGameWindow() {
        if (this.gameWindowBinder != null) {
            try {
                this.gameWindowBinder.asBinder().unlinkToDeath(this.deathRecipient, 0);
                unbindService(this.serviceConnection);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returning null means clients cannot bind; the service is used as a started service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lets helper tasks reload target apps and re-register the activity listener on a given
     * instance.
     */
    public static void restartListeners(BeautyService beautyService) {
        beautyService.reregisterListeners();
    }

    /**
     * Whether enterDockMode last put the dock window into conversation mode, as opposed to
     * exitDockMode or binder death resetting it.
     */
    private enum ConversationMode {
        CONVERSATION_MODE,
        NON_CONVERSATION_MODE
    }
}
