/*
 * Keeps a dock window service bound or unbound according to several system states. Settings
 * observers, broadcast receivers and a foreground-app listener update boolean flags and call
 * requestRefresh, which posts a DelayedRefreshTask to a worker thread. That task may re-read
 * settings and then runs onDockSwitchChange, which does one of three things: pushes window
 * parameters to the live ISolteZoWindow binder, binds DockWindowManagerService, or hides and
 * unbinds it. GameWindowConnection and the binder death recipient keep gameWindowBinder and bound
 * in step with the connection. startWorkerThread must run before any refresh is posted, and
 * listeners are registered only through initListeners, not by onCreate.
 */
package com.miui.dock;

import boost.BoostModeUtils;

import devicelock.DeviceLockUtils;

import app.util4.ShorthandUtils;

import gamemode.GameModeConfig;

import constants.DockSettingsStore;

import melveNo.TaskScheduler;

import startup.DockStartupTask;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.FocusModeUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.gamebooster.service.ThreadManager;
import com.miui.soltezo.utils.HardwareSupportUtils;
import battery.health.SmartChargeHelper;
import com.miui.securitycenter.Application;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;

public class DockMonitorService extends Service {
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * dockSwitch, together with deviceProvisioned, dockShow, forceMode, batteryMode, locked and
     * inLockMode, feeds the bind decision in onDockSwitchChange. The first three must be true and
     * the other four false for the dock to be bound.
     */
    private boolean dockSwitch;
    private boolean forceMode;
    private boolean batteryMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onServiceConnected and cleared on unbind, disconnect or binder death. bound can be
     * true while this is still null, between bindService returning and the connection arriving.
     */
    public ISolteZoWindow gameWindowBinder;
    private boolean bound;
    private boolean deviceProvisioned;
    private boolean locked;
    private boolean inLockMode;
    /**
     * gtbMode and vtbMode are not part of the bind decision; they are only checked on screen off,
     * where either active boost keeps the window up.
     */
    private boolean gtbMode;
    private boolean vtbMode;
    /**
     * Starts true, so the dock is allowed until a status broadcast reports otherwise.
     */
    private boolean dockShow = true;
    /**
     * Loaded from the settings store in onStartCommand, cleared once the tips are offered, and
     * read by ForegroundInfoListener through isDockTipsPending.
     */
    private volatile boolean dockTipsPending;
    /**
     * Written by ForegroundInfoListener on each foreground change and passed to setWindowParams on
     * every push. It stays empty until the first change arrives.
     */
    protected String foregroundPackage = "";
    private final GameWindowConnection serviceConnection = new GameWindowConnection();
    /**
     * All observers run onChange on the main looper. This one and the focus-mode and power-save
     * observers request a refresh; the boost and provisioning observers only update their flag,
     * which the next refresh then uses.
     */
    private final ContentObserver dockSwitchObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            dockSwitch = DockSettingsStore.isDockSwitchOn(DockMonitorService.this);
            requestRefresh(DockMonitorService.this, false);
        }
    };
    private final ContentObserver gameBoostObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            gtbMode = BoostModeUtils.isGtbBoosting(DockMonitorService.this);
        }
    };
    private final ContentObserver vtbBoostObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            vtbMode = BoostModeUtils.isVtbBoosting(DockMonitorService.this);
        }
    };
    private final ContentObserver focusModeObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            forceMode = !FocusModeUtils.isFocusModeOff(Application.getInstance());
            requestRefresh(DockMonitorService.this, false);
        }
    };
    private final ContentObserver powerSaveObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            batteryMode = DockMonitorService.this.isPowerSaveModeOn();
            requestRefresh(DockMonitorService.this, false);
        }
    };
    private final ContentObserver deviceProvisionedObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            deviceProvisioned = DockSettingsStore.isDeviceProvisioned(DockMonitorService.this);
        }
    };
    private final ForegroundInfoManager.ForegroundInfoListener foregroundListener = new ForegroundInfoListener(this);
    private final BroadcastReceiver dockStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing channel extra or an empty one is ignored. A missing status extra counts as
            // shown, so such a broadcast can only turn the dock back on.
            if (action.equals("com.miui.dock.STATUS_CHANGE")) {
                String key = intent.getStringExtra("global_dock_channel");
                Log.i("GlobalDock-MonitorService", "dock change: " + key);
                if (!TextUtils.isEmpty(key)) {
                    dockShow = intent.getBooleanExtra("global_dock_status", true);
                    requestRefresh(DockMonitorService.this, false);
                }
            }
        }
    };
    private final BroadcastReceiver deviceGuardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("miui.intent.action.GLOBAL_DEVICE_GUARD_STATE_CHANGED".equals(action)) {
                Log.i("GlobalDock-MonitorService", "dock change: global guard state change");
                // A broadcast without lock_state is read as unlocked.
                locked = intent.getBooleanExtra("lock_state", false);
                requestRefresh(DockMonitorService.this, false);
            }
        }
    };
    /**
     * Holds the UninstallAppReceiver, registered for the game booster's uninstall action in
     * registerUninstallReceiver.
     */
    private final BroadcastReceiver dockSwitchUnused = new UninstallAppReceiver(this);
    private final BroadcastReceiver deviceLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.xiaomi.finddevice.action.DEVICE_LOCKED":
                    Log.i("GlobalDock-MonitorService", "enter lock mode");
                    // inLockMode changes only on a real transition, so repeated lock or unlock
                    // broadcasts post no extra refresh.
                    if (!inLockMode) {
                        inLockMode = true;
                        requestRefresh(DockMonitorService.this, false);
                    }
                    break;
                case "com.xiaomi.finddevice.action.DEVICE_UNLOCK":
                    Log.i("GlobalDock-MonitorService", "exit lock mode");
                    if (inLockMode) {
                        inLockMode = false;
                        requestRefresh(DockMonitorService.this, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("GlobalDock-MonitorService", "onReceive: " + action);
            switch (action) {
                case "android.intent.action.SCREEN_OFF":
                    // On screen off the window is hidden and the binding dropped unless a
                    // supported GTB boost or a VTB boost is active. Screen on refreshes with
                    // settings re-read, while user present refreshes with the cached flags.
                    if (!DockMonitorService.this.isGtbModeEnabled() && !DockMonitorService.this.vtbMode) {
                        hideGameWindow();
                        disconnectGameWindow();
                    }
                    break;
                case "android.intent.action.SCREEN_ON":
                    requestRefresh(DockMonitorService.this, true);
                    break;
                case "android.intent.action.USER_PRESENT":
                    requestRefresh(DockMonitorService.this, false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * On binder death, releaseGameWindow unlinks and unbinds before the fields are cleared. The
     * refresh that follows binds again if every condition still allows it.
     */
    private final IBinder.DeathRecipient binderDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i("GlobalDock-MonitorService", "linkToDeath: " + gameWindowBinder);
            releaseGameWindow();
            gameWindowBinder = null;
            bound = false;
            requestRefresh(DockMonitorService.this, false);
        }
    };

    /**
     * Must run before postRefresh, which dereferences workerHandler. Every DelayedRefreshTask runs
     * on this thread's looper.
     */
    private void startWorkerThread() {
        workerThread = ThreadManager.getInstance().getThread();
        Looper lytplayer = workerThread.getLooper();
        workerHandler = new Handler(lytplayer);
    }

    private void registerContentObservers() {
        // Each observer watches its key and descendants. Any exception is swallowed, and observers
        // after the failing call stay unregistered.
        try {
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor("gb_boosting"), true, gameBoostObserver);
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor("vtb_boosting"), true, vtbBoostObserver);
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("dock_switch_status"), true, dockSwitchObserver);
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("settings_focus_mode_status"), true, focusModeObserver);
            getContentResolver().registerContentObserver(Settings.System.getUriFor("power_supersave_mode_open"), true, powerSaveObserver);
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor("device_provisioned"), true, deviceProvisionedObserver);
        } catch (Exception e) {
        }
    }

    private boolean isGtbModeEnabled() {
        // GTB boosting only counts where the game mode config reports GTB support.
        return this.gtbMode && GameModeConfig.isGtbSupported();
    }

    private boolean isPowerSaveModeOn() {
        // Only the value 1 counts as on; an absent setting reads as 0, meaning off.
        return Settings.System.getInt(getContentResolver(), "power_supersave_mode_open", 0) == 1;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Output for dumpsys, listing every flag and the current binder.
        writer.println("=== " + this + " info ===");
        dumpDockState(fd, writer, args);
        writer.println();
    }

    private void dumpDockState(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("dock service start");
        writer.println("Dock isGtbMode: " + this.gtbMode);
        writer.println("Dock isVtbMode: " + this.vtbMode);
        writer.println("Dock isForceMode: " + this.forceMode);
        writer.println("Dock isBatteryMode: " + this.batteryMode);
        writer.println("Dock isDockModeOpened: " + this.dockSwitch);
        writer.println("Dock isDockShow: " + this.dockShow);
        writer.println("Dock isBounded: " + this.bound);
        writer.println("Dock isLocked: " + this.locked);
        writer.println("Dock mGameWindowBinder: " + this.gameWindowBinder);
        writer.println("dock service end");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In kid space the service returns before creating the worker thread, so workerHandler
        // stays null; onDestroy checks for that.
        if (SmartChargeHelper.isInKidSpace(getApplicationContext())) {
            Log.i("GlobalDock-MonitorService", "do not launch DockMonitorService service in kid space");
            return;
        }
        startWorkerThread();
        // Flags are seeded directly here because observers are not registered yet. Without
        // DeviceLockUtils support, locked starts false.
        dockSwitch = DockSettingsStore.isDockSwitchOn(this);
        forceMode = !FocusModeUtils.isFocusModeOff(this);
        batteryMode = isPowerSaveModeOn();
        deviceProvisioned = DockSettingsStore.isDeviceProvisioned(this);
        locked = DeviceLockUtils.isSupported()
                && DeviceLockUtils.isLocked();
        // The first bind decision runs on the worker thread with these seeded flags.
        postRefresh(false);
        enableDockIfNeeded();
        // DockStartupTask receives this service and runs on the TaskScheduler rather than in
        // onCreate.
        TaskScheduler.getInstance().execute(new DockStartupTask(this));
    }

    private void registerListeners() {
        registerScreenReceiver();
        registerUninstallReceiver();
        registerStatusReceiver();
        registerContentObservers();
        addForegroundListener();
        registerGuardReceiver();
        registerLockReceiver();
        // After the receivers and observers, shorthand status is initialised once against this
        // service.
        ShorthandUtils.initShorthandStatus(this);
    }

    private void registerUninstallReceiver() {
        IntentFilter uninstallFilter = new IntentFilter();
        uninstallFilter.addAction("com.miui.gamebooster.UNINSTALLAPP");
        // The uninstall receiver is the only one given mainHandler; the status and guard receivers
        // pass null for the handler.
        ReceiverUtils.registerReceiverWithPermission(this, this.dockSwitchUnused, uninstallFilter, "com.miui.dock.permission.DOCK_EVENT", this.mainHandler, 4);
    }

    private void registerStatusReceiver() {
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.miui.dock.STATUS_CHANGE");
        ReceiverUtils.registerReceiverWithPermission(this, this.dockStatusReceiver, statusFilter, "com.miui.dock.permission.STATUS_CHANGE", null, 2);
    }

    private void registerGuardReceiver() {
        IntentFilter guardFilter = new IntentFilter();
        guardFilter.addAction("miui.intent.action.GLOBAL_DEVICE_GUARD_STATE_CHANGED");
        ReceiverUtils.registerReceiverWithPermission(this, this.deviceGuardReceiver, guardFilter, "com.miui.globalguard.permission.DEVICE_GUARD_EVENT", null, 2);
    }

    private void registerLockReceiver() {
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction("com.xiaomi.finddevice.action.DEVICE_LOCKED");
        lockFilter.addAction("com.xiaomi.finddevice.action.DEVICE_UNLOCK");
        ReceiverUtils.registerReceiver(this, this.deviceLockReceiver, lockFilter, 2);
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        ReceiverUtils.registerReceiver(this, this.screenReceiver, screenFilter, 2);
    }

    private void addForegroundListener() {
        ForegroundInfoManager.getInstance().addListener(this.foregroundListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request reloads the pending-tips flag from the store, so a pending state set
        // by enableDockIfNeeded is picked up here.
        this.dockTipsPending = DockSettingsStore.isDockTipsPending();
        return super.onStartCommand(intent, flags, startId);
    }

    private void enableDockIfNeeded() {
        // Applies only before the device is provisioned, on dock-capable hardware with the switch
        // already on. Example: unprovisioned, supported, switch on gives dock enabled by default
        // and tips marked pending. If any of these fails, nothing is written.
        if (!this.deviceProvisioned && HardwareSupportUtils.isDockSupported()) {
            if (this.dockSwitch) {
                DockSettingsStore.setDockEnabledByDefault(true);
                DockSettingsStore.setDockTipsPending(true);
            }
        }
    }

    private void showDockSlideOutTipsIfNeed() {
        // All three must hold: tips pending, dock shown and switch on. Otherwise nothing is sent
        // and the pending flag is kept.
        if (this.dockTipsPending && this.dockShow && this.dockSwitch) {
            try {
                Intent intent = new Intent("com.miui.dock.SHOW_DOCK_TIPS");
                intent.putExtra("event_dock_tips_type", 200);
                // Only receivers holding the dock event permission get this broadcast.
                sendBroadcast(intent, "com.miui.dock.permission.DOCK_EVENT");
                Log.i("GlobalDock-MonitorService", "showDockSlidOutTipsIfNeed : send Broadcast");
            } catch (Throwable e) {
                Log.e("GlobalDock-MonitorService", "showDockSlidOutTipsIfNeed fail:" + e.getMessage());
            } finally {
                // The tips are only offered once, whether or not the broadcast went out
                this.dockTipsPending = false;
                DockSettingsStore.setDockTipsPending(false);
            }
        }
    }

    private void removeForegroundListener() {
        ForegroundInfoManager.getInstance().removeListener(this.foregroundListener);
    }

    /**
     * Used by the binder death recipient. It returns early when there is no binder, swallows
     * unlink or unbind failures, and leaves clearing the fields to its caller.
     */
    private void releaseGameWindow() {
        if (this.gameWindowBinder == null) {
            return;
        }
        try {
            this.gameWindowBinder.asBinder().unlinkToDeath(this.binderDeathRecipient, 0);
            unbindService(this.serviceConnection);
        } catch (Exception e) {
        }
    }

    private void postRefresh(boolean settingsRefresh) {
        // Every refresh, from any thread, is serialised onto the worker looper.
        this.workerHandler.post(new DelayedRefreshTask(this, settingsRefresh));
    }

    private void hideGameWindow() {
        try {
            // The hide call is made only while the remote binder is alive; a dead or missing
            // binder is skipped, and remote failures are only printed.
            if (this.gameWindowBinder != null && this.gameWindowBinder.asBinder().isBinderAlive()) {
                this.gameWindowBinder.setWindowMode(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnectGameWindow() {
        try {
            // Does nothing unless bound. The fields are cleared before unbinding, so the state
            // reads unbound even if unbindService throws.
            if (this.bound) {
                this.bound = false;
                this.gameWindowBinder = null;
                unbindService(this.serviceConnection);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding comes before the receivers and observers are removed, and the queued refresh
        // tasks are dropped last, so no pending task rebinds after destruction.
        disconnectGameWindow();
        unregisterReceivers();
        removeForegroundListener();
        try {
            getContentResolver().unregisterContentObserver(gameBoostObserver);
            getContentResolver().unregisterContentObserver(vtbBoostObserver);
            getContentResolver().unregisterContentObserver(dockSwitchObserver);
            getContentResolver().unregisterContentObserver(focusModeObserver);
            getContentResolver().unregisterContentObserver(powerSaveObserver);
            getContentResolver().unregisterContentObserver(deviceProvisionedObserver);
        } catch (Exception e) {
        }
        Handler handler = this.workerHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void unregisterReceivers() {
        try {
            // One failing unregister call skips the ones after it, because they share a single
            // try.
            unregisterReceiver(this.screenReceiver);
            unregisterReceiver(this.dockSwitchUnused);
            unregisterReceiver(this.dockStatusReceiver);
            unregisterReceiver(this.deviceGuardReceiver);
            unregisterReceiver(this.deviceLockReceiver);
        } catch (Exception e) {
        }
    }

    public static void initListeners(DockMonitorService service) {
        service.registerListeners();
    }

    /**
     * These package-level accessors let ForegroundInfoListener read flags, reach the main handler,
     * request refreshes and trigger the tips.
     */
    static boolean isDockEnabled(DockMonitorService service) {
        return service.dockSwitch;
    }

    static boolean isDockShow(DockMonitorService service) {
        return service.dockShow;
    }

    static boolean isDockTipsPending(DockMonitorService service) {
        return service.dockTipsPending;
    }

    static Handler getMainHandler(DockMonitorService service) {
        return service.mainHandler;
    }

    static void requestRefresh(DockMonitorService service, boolean refreshSettings) {
        service.postRefresh(refreshSettings);
    }

    static void triggerSlideOutTips(DockMonitorService service) {
        service.showDockSlideOutTipsIfNeed();
    }

    /**
     * Only the switch, focus-mode and power-save flags are re-read; provisioning, lock and show
     * state keep their cached values.
     */
    private void refreshSettings() {
        this.dockSwitch = DockSettingsStore.isDockSwitchOn(this);
        this.forceMode = !FocusModeUtils.isFocusModeOff(Application.getInstance());
        this.batteryMode = isPowerSaveModeOn();
    }

    private void onDockSwitchChange() {
        StringBuilder sb = new StringBuilder();
        sb.append("onDockSwitchChange : isDeviceProvisioned = ").append(this.deviceProvisioned);
        sb.append(" dockSwitch = ").append(this.dockSwitch).append("\t");
        sb.append(" forceMode = ").append(this.forceMode).append("\t");
        sb.append(" batteryMode = ").append(this.batteryMode).append("\t");
        sb.append(" dockShow = ").append(this.dockShow).append("\t");
        // The primary-user check is evaluated live on each refresh rather than cached.
        sb.append("currentUser = ").append(UserUtils.isPrimaryUser()).append("\t");
        sb.append(" isBound = ").append(this.bound).append("\t");
        sb.append(" isLocked = ").append(this.locked).append("\t");
        sb.append(" inLockMode = ").append(this.inLockMode);
        Log.i("GlobalDock-MonitorService", sb.toString());
        // Example: provisioned, switch on, focus mode off, power save off, dock shown, not locked,
        // not in lock mode, primary user and the dock not blocked by smart charging all give true.
        // Turning power save on makes it false.
        boolean shouldBind = this.deviceProvisioned && this.dockSwitch && !this.forceMode && !this.batteryMode && this.dockShow && !this.locked && !this.inLockMode && UserUtils.isPrimaryUser() && !SmartChargeHelper.isDockBlocked(this);
        if (!shouldBind) {
            // When binding is not allowed and a binding exists, the window is hidden first and
            // then unbound. Unbind failures are ignored, and the state is cleared either way.
            if (this.bound) {
                Log.i("GlobalDock-MonitorService", "onDockSwitchChange: unbind to ui");
                hideGameWindow();
                try {
                    unbindService(this.serviceConnection);
                } catch (Exception e) {
                }
                this.bound = false;
                this.gameWindowBinder = null;
                return;
            }
            return;
        }
        Log.i("GlobalDock-MonitorService", "onDockSwitchChange: mGameWindowBinder = " + this.gameWindowBinder);
        // An existing live binding is reused by pushing the current foreground package rather than
        // rebinding.
        if (this.bound && this.gameWindowBinder != null && this.gameWindowBinder.asBinder().isBinderAlive()) {
            try {
                this.gameWindowBinder.setWindowParams(4, false, this.foregroundPackage, null, 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // If the push fails, the state is cleared and the code falls through to a fresh
                // bindService.
                this.bound = false;
                this.gameWindowBinder = null;
            }
        }
        Log.i("GlobalDock-MonitorService", "onDockSwitchChange: bind to ui");
        Intent intent = new Intent(this, DockWindowManagerService.class);
        intent.setAction("com.miui.gamebooster.service.GameBoxService");
        // bound records whether the bind request was accepted. The binder itself arrives later in
        // onServiceConnected, which makes the first push.
        this.bound = bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Holds the service weakly so a queued task does not keep a destroyed service alive. If the
     * service has been collected, the task does nothing.
     */
    private static class DelayedRefreshTask implements Runnable {
        private final WeakReference<DockMonitorService> serviceRef;
        private boolean refreshSettings;

        private DelayedRefreshTask(DockMonitorService service, boolean refreshSettings) {
            this.refreshSettings = false;
            this.serviceRef = new WeakReference<>(service);
            this.refreshSettings = refreshSettings;
        }

        @Override
        public void run() {
            DockMonitorService service = this.serviceRef.get();
            if (service == null) {
                return;
            }
            // true comes from screen-on refreshes, which re-read settings before deciding.
            if (this.refreshSettings) {
                service.refreshSettings();
            }
            service.onDockSwitchChange();
        }
    }

    /**
     * Connection to DockWindowManagerService. It stores the binder, pushes the initial window
     * parameters and arms the death recipient.
     */
    private class GameWindowConnection implements ServiceConnection {
        final DockMonitorService owner;

        private GameWindowConnection() {
            owner = DockMonitorService.this;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            owner.gameWindowBinder = ISolteZoWindow.Stub.asInterface(service);
            try {
                Log.i("GlobalDock-MonitorService", "onServiceConnected: mGameWindowBinder = " + owner.gameWindowBinder);
                // If this push throws, linkToDeath below is skipped, because both calls share one
                // try.
                owner.gameWindowBinder.setWindowParams(4, false, owner.foregroundPackage, null, 0);
                // Binder death then runs binderDeathRecipient, which cleans up and requests a
                // rebind.
                service.linkToDeath(owner.binderDeathRecipient, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only clears state and requests no refresh; a later event or death notification drives
         * the next bind.
         */
        public void onServiceDisconnected(ComponentName name) {
            owner.gameWindowBinder = null;
            owner.bound = false;
        }
    }
}
