/*
 * Keeps a handwriting accessibility service bound and switched in step with a stylus setting and
 * the input method state. The singleton starts one background HandlerThread and hands its Handler
 * to an input method monitor, a service watcher and a stylus setting observer, so the content
 * observer callbacks run on that thread. When the setting and input method allow it, refreshState
 * binds the service and starts watching accessibility settings. A connection calls the watcher's
 * disableService, while a disconnection or the setting or input method turning off calls
 * enableService.
 */
package app.inputmethod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

public class HandWritingManager
        implements StylusSettingObserver.StateListener,
                HandWritingServiceWatcher.SettingsCallback,
                InputMethodMonitor.InputMethodListener,
                ServiceConnection {
    private static final String TAG = "d";

    private static HandWritingManager instance;

    private final Context context;

    private Handler workerHandler;

    private StylusSettingObserver stylusObserver;
    private InputMethodMonitor inputMethodMonitor;
    private HandWritingServiceWatcher watcher;

    private HandWritingManager(Context context) {
        this.context = context;
        startWorkerThread();
        initComponents();
    }

    /**
     * Stores the application context rather than the caller's, so the singleton does not keep an
     * activity alive; only the first caller's context is ever used.
     */
    public static HandWritingManager getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            instance = new HandWritingManager(applicationContext);
        }
        return instance;
    }

    private void startWorkerThread() {
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    /**
     * The worker handler must already exist here, which is why the constructor starts the thread
     * first; only the stylus observer registers now, and the watcher's observer waits for
     * refreshState.
     */
    private void initComponents() {
        this.inputMethodMonitor = new InputMethodMonitor(this.context, this.workerHandler, this);
        this.watcher = new HandWritingServiceWatcher(this.context, this.workerHandler);
        this.stylusObserver = new StylusSettingObserver(this.context, this.workerHandler, this);
        this.stylusObserver.register();
    }

    private void bindHandWritingService() {
        Log.d(TAG, "startWatchHandWritingProcess");
        Intent intent = new Intent();
        intent.setComponent(watcher.getComponentName());
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound, so the
     * disable paths can call this repeatedly without crashing.
     */
    private void unbindHandWritingService() {
        Log.d(TAG, "stopWatchHandWritingProcess");
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "HandWritingAllyService was not bound");
        }
    }

    @Override
    public void onSettingsChanged() {
        // For watcher
        context.unbindService(this);
        bindHandWritingService();
    }

    @Override
    public void onEnabled() {
        // For handwriting setting observer
        refreshState();
    }

    @Override
    public void onDisabled() {
        // For handwriting setting observer
        inputMethodMonitor.stop();
        watcher.unregisterObserver();
        unbindHandWritingService();
        watcher.enableService();
    }

    @Override
    public void onInputMethodDisabled() {
        // For input method monitor
        unbindHandWritingService();
        watcher.unregisterObserver();
        watcher.enableService();
    }

    @Override
    public void onInputMethodEnabled() {
        // For input method monitor
        refreshState();
    }

    /**
     * Stops at the first unmet condition: with the stylus setting off it only calls enableService,
     * and with the input method not installed after the refresh it does nothing more; otherwise it
     * binds and registers this as the watcher's callback.
     */
    public void refreshState() {
        boolean enabled = stylusObserver.isEnabled(context);
        if (!enabled) {
            watcher.enableService();
            return;
        }
        inputMethodMonitor.refresh();
        if (!inputMethodMonitor.isInstalled()) {
            return;
        }
        bindHandWritingService();
        watcher.registerObserver(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "On HandWritingAllyService Connected");
        watcher.disableService();
    }

    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "On HandWritingAllyService Disconnected , restart it now");
        watcher.enableService();
    }
}
