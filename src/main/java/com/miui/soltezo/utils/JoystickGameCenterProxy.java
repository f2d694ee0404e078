/*
 * Forwards game enter, game exit and key-mapping panel commands to the game center's joystick
 * service over a bound connection. Each public command is posted to TaskScheduler, then
 * invokeOrQueue runs it on the connected service or, when there is none, queues it and binds.
 * onServiceConnected stores the service, links a death recipient and flushes the queue. All state
 * is static, so the service, the bound flag and the pending list are shared by every caller.
 * Binding starts in the static initializer, a dead remote triggers unbind and rebind, and game
 * exit unbinds after stopping.
 */
package com.miui.soltezo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BaseBundle;
import android.os.IBinder;
import android.util.Log;

import app.soltezo.bluetooth.BluetoothConnectionReceiver;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.PackageUtils;
import com.miui.securitycenter.Application;
import com.xiaomi.gamecenter.joy.IGameJoyService;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import melveNo.TaskScheduler;

public final class JoystickGameCenterProxy {
    public static final JoystickGameCenterProxy INSTANCE;
    /**
     * Null until onServiceConnected runs and again after unbindGameCenterService; volatile so a
     * posted task on another thread sees the latest value.
     */
    private static volatile IGameJoyService gameCenterService;
    /**
     * Set from the bindService result and reset only by unbindGameCenterService.
     * onServiceDisconnected leaves it true, so invokeOrQueue does not rebind until an unbind
     * happens.
     */
    private static boolean bound;
    private static final Lazy appContext;
    // Commands waiting for the game center service to connect.
    private static final ArrayList<Function1<IGameJoyService, Unit>> pendingCommands;
    private static final IBinder.DeathRecipient deathRecipient;
    private static final ServiceConnection serviceConnection;

    static {
        // INSTANCE, appContext and serviceConnection are all assigned before bindService at the
        // end, because binding reads them.
        JoystickGameCenterProxy proxy = new JoystickGameCenterProxy();
        INSTANCE = proxy;
        appContext = LazyKt.lazy(JoystickGameCenterProxy::provideContext);
        pendingCommands = new ArrayList<>();
        deathRecipient = JoystickGameCenterProxy::onGameCenterDied;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                JoystickGameCenterProxy proxy = JoystickGameCenterProxy.INSTANCE;
                accessLogMessage(proxy, "onServiceConnected(componentName: " + name + ")", null);
                try {
                    // The service is stored before linkToDeath, so a failure to link still leaves
                    // commands usable.
                    setGameCenterService(IGameJoyService.Stub.asInterface(service));
                    if (service.isBinderAlive()) {
                        service.linkToDeath(getDeathRecipient(), 0);
                    } else {
                        accessLogMessage(proxy, "Binder is already dead, skip linkToDeath", null);
                    }
                } catch (Exception e) {
                    accessLogMessage(JoystickGameCenterProxy.INSTANCE, "linkToDeath failed", e);
                }
                // Outside the try, so queued commands flush even when linking failed.
                accessFlushPending(JoystickGameCenterProxy.INSTANCE, getPendingCommands());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                JoystickGameCenterProxy proxy = JoystickGameCenterProxy.INSTANCE;
                // The service reference and bound flag are left unchanged; recovery from a dead
                // remote comes through the death recipient instead.
                accessLogMessage(proxy, "onServiceDisconnected(componentName: " + name + ")", null);
            }
        };
        proxy.bindService();
    }

    private JoystickGameCenterProxy() {
    }

    /**
     * Runs every queued command with the current service, then empties the list either way, so
     * commands are dropped if the service is still null.
     */
    private final void flushPending(List<Function1<IGameJoyService, Unit>> commands) {
        IGameJoyService service = gameCenterService;
        if (service != null) {
            for (Function1<IGameJoyService, Unit> command : commands) {
                command.invoke(service);
            }
        }
        commands.clear();
    }

    // Runs the command now if the service is connected, otherwise queues it and binds the service.
    private final void invokeOrQueue(IGameJoyService service, String command, Function1<IGameJoyService, Unit> action) {
        // The service argument is a snapshot the caller read from the volatile field, so it cannot
        // turn null between this check and the invoke.
        if (service != null) {
            action.invoke(service);
            return;
        }
        // The whole queue is emptied here, so earlier queued commands are lost along with this
        // one.
        if (!PackageUtils.isPackageInstalled(Application.getInstance(), "com.xiaomi.gamecenter")) {
            INSTANCE.logMessage("game center is not installed, drop the " + command + " command", null);
            pendingCommands.clear();
            return;
        }
        JoystickGameCenterProxy proxy = INSTANCE;
        Application application = proxy.getContext();
        // The command is queued only if the checker reports the app available, but the bind
        // attempt below runs either way; bindService repeats the same check and does nothing when
        // it fails.
        if (GameCenterChecker.INSTANCE.isAvailable(application)) {
            pendingCommands.add(action);
        }
        proxy.logMessage("service is not ready, cache the " + command + " command", null);
        if (!bound) {
            proxy.logMessage("game center is installed, rebinding now", null);
            proxy.bindService();
        }
    }

    public static final boolean isSupported() {
        BaseBundle bundle = ActivityLauncher.queryBundle("com.xiaomi.gamecenter");
        // A missing metadata bundle means unsupported; otherwise the flag is read, and an absent
        // key gives false.
        return bundle != null ? bundle.getBoolean("com.xiaomi.gamecenter.joy.support") : false;
    }

    private final void logMessage(String message, Throwable e) {
        if (e != null) {
            Log.e("JoystickGameCenterProxy", message, e);
        } else {
            Log.i("JoystickGameCenterProxy", message);
        }
    }

    /**
     * Unbinding first resets the bound flag, which bindService requires to be false before it
     * binds again.
     */
    private final void reconnect() {
        unbindGameCenterService();
        bindService();
    }

    public static final void sendGameEnter(String packageName) {
        INSTANCE.invokeOrQueue(gameCenterService, "gameEnter", new PackageEnterAction(packageName));
    }

    /**
     * Called with the connected service; failures from onEvent are logged and swallowed, and Unit
     * is returned to satisfy Function1.
     */
    private static final Unit runGameEnter(String packageName, IGameJoyService service) {
        JoystickGameCenterProxy proxy = INSTANCE;
        try {
            service.onEvent(packageName);
            proxy.logMessage("gameEnter(packageName: " + packageName + ")", null);
        } catch (Throwable e) {
            proxy.logMessage("an error occurred", e);
        }
        return Unit.INSTANCE;
    }

    public static final void sendGameExit() {
        INSTANCE.invokeOrQueue(gameCenterService, "gameExit", JoystickGameCenterProxy::runGameExit);
    }

    private static final Unit runGameExit(IGameJoyService service) {
        JoystickGameCenterProxy proxy = INSTANCE;
        try {
            service.stop();
            proxy.logMessage("gameExit()", null);
            // After stopping, the connection is released, so the next command has to queue and
            // bind again; an exception from stop skips the unbind.
            if (bound && gameCenterService != null) {
                proxy.unbindGameCenterService();
            }
        } catch (Throwable e) {
            proxy.logMessage("an error occurred", e);
        }
        return Unit.INSTANCE;
    }

    public static final void showJoystickKeyMappingPanel() {
        // The work runs as a task posted to TaskScheduler, not inline in the caller.
        TaskScheduler.getInstance().post(JoystickGameCenterProxy::showKeyMappingPanel);
    }

    private static final void showKeyMappingPanel() {
        INSTANCE.invokeOrQueue(gameCenterService, "showJoystickKeyMappingPanel", JoystickGameCenterProxy::runShowKeyMappingPanel);
    }

    private static final Unit runShowKeyMappingPanel(IGameJoyService service) {
        JoystickGameCenterProxy proxy = INSTANCE;
        try {
            // Showing the panel maps to the remote pause call; errors are logged and Unit is
            // returned either way.
            service.pause();
        } catch (Throwable e) {
            proxy.logMessage("an error occurred", e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Public forwarders to the private helpers; PackageEnterAction reaches runGameEnter through
     * callGameEnter.
     */
    public static Unit callGameExit(IGameJoyService service) {
        return runGameExit(service);
    }

    public static Application callProvideContext() {
        return provideContext();
    }

    public static void callOnGameEnterCommand(String packageName) {
        onGameEnterCommand(packageName);
    }

    public static void callDismissKeyMappingPanel() {
        dismissKeyMappingPanel();
    }

    public static Unit callGameEnter(String packageName, IGameJoyService service) {
        return runGameEnter(packageName, service);
    }

    public static Unit callRunDismissKeyMappingPanel(IGameJoyService service) {
        return runDismissKeyMappingPanel(service);
    }

    public static Unit callRunShowKeyMappingPanel(IGameJoyService service) {
        return runShowKeyMappingPanel(service);
    }

    public static void callOnGameCenterDied() {
        onGameCenterDied();
    }

    public static void callExitGame() {
        exitGame();
    }

    public static void callShowKeyMappingPanel() {
        showKeyMappingPanel();
    }

    public static final IBinder.DeathRecipient getDeathRecipient() {
        return deathRecipient;
    }

    public static final ArrayList<Function1<IGameJoyService, Unit>> getPendingCommands() {
        return pendingCommands;
    }

    /**
     * Used by the anonymous ServiceConnection to reach the private flush and log methods.
     */
    public static final void accessFlushPending(JoystickGameCenterProxy proxy, List<Function1<IGameJoyService, Unit>> commands) {
        proxy.flushPending(commands);
    }

    public static final void accessLogMessage(JoystickGameCenterProxy proxy, String message, Throwable e) {
        proxy.logMessage(message, e);
    }

    public static final void setGameCenterService(IGameJoyService service) {
        gameCenterService = service;
    }

    private static final Application provideContext() {
        return Application.getInstance();
    }

    /**
     * Runs when the remote binder dies. Through reconnect the stored service is cleared, bound is
     * reset and a fresh bind starts.
     */
    private static final void onGameCenterDied() {
        JoystickGameCenterProxy proxy = INSTANCE;
        proxy.logMessage("game center service died", null);
        proxy.reconnect();
    }

    public static final void dismissJoystickKeyMappingPanel() {
        TaskScheduler.getInstance().post(JoystickGameCenterProxy::dismissKeyMappingPanel);
    }

    private static final void dismissKeyMappingPanel() {
        INSTANCE.invokeOrQueue(gameCenterService, "dismissJoystickKeyMappingPanel", JoystickGameCenterProxy::runDismissKeyMappingPanel);
    }

    private static final Unit runDismissKeyMappingPanel(IGameJoyService service) {
        JoystickGameCenterProxy proxy = INSTANCE;
        try {
            // Dismissing the panel maps to the remote refresh call.
            service.refresh();
        } catch (Throwable e) {
            proxy.logMessage("an error occurred", e);
        }
        return Unit.INSTANCE;
    }

    public static final void gameEnter(String packageName) {
        // packageName is captured by the lambda and used when the task runs.
        TaskScheduler.getInstance().post(() -> onGameEnterCommand(packageName));
    }

    private static final void onGameEnterCommand(String packageName) {
        Application application = INSTANCE.getContext();
        // The Bluetooth receiver is registered before the enter command is sent; exitGame
        // unregisters it after sending the exit.
        BluetoothConnectionReceiver.Companion.registerReceiver(application, packageName);
        sendGameEnter(packageName);
    }

    public static final void gameExit() {
        TaskScheduler.getInstance().post(JoystickGameCenterProxy::exitGame);
    }

    private static final void exitGame() {
        sendGameExit();
        Application application = INSTANCE.getContext();
        BluetoothConnectionReceiver.Companion.unregister(application);
    }

    private final Application getContext() {
        return (Application) appContext.getValue();
    }

    public final boolean isBound() {
        return bound;
    }

    public final void unbindGameCenterService() {
        try {
            IGameJoyService service = gameCenterService;
            // Clearing the field first makes any command arriving meanwhile queue instead of
            // calling a service being released.
            gameCenterService = null;
            if (service != null) {
                try {
                    IBinder binder = service.asBinder();
                    if (binder != null) {
                        binder.unlinkToDeath(deathRecipient, 0);
                    }
                } catch (Exception e) {
                    INSTANCE.logMessage("unlinkToDeath error", e);
                }
            }
            // When not bound, only the service reference is dropped. A failing unbindService is
            // logged, and bound is still reset below so a later bind can proceed.
            if (!bound) {
                return;
            }
            try {
                INSTANCE.getContext().unbindService(serviceConnection);
            } catch (Exception e) {
                INSTANCE.logMessage("unbindGameCenterService error", e);
            }
            bound = false;
            INSTANCE.logMessage("unbindGameCenterService", null);
        } catch (Throwable e) {
            logMessage("an error occurred", e);
        }
    }

    public final void bindService() {
        try {
            if (!bound) {
                JoystickGameCenterProxy proxy = INSTANCE;
                Application application = proxy.getContext();
                // When the checker reports the app unavailable nothing happens and bound stays
                // false.
                if (GameCenterChecker.INSTANCE.isAvailable(application)) {
                    Context context = proxy.getContext();
                    Intent intent = new Intent("com.xiaomi.gamecenter.gamejoy.GameJoyService");
                    intent.setClassName("com.xiaomi.gamecenter",
                            "com.xiaomi.gamecenter.ui.gamejoy.service.GameJoyService");
                    // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed. The
                    // result becomes bound, so a refused bind can be retried later.
                    boolean result = context.bindService(intent, serviceConnection, 1);
                    proxy.logMessage("bind service result is " + result, null);
                    bound = result;
                }
            }
        } catch (Throwable e) {
            logMessage("an error occurred", e);
        }
    }
}
