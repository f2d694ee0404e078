/*
 * Hosts the bubbles feature as a bound Android service. onCreate starts a handler thread,
 * initializes bubble settings, registers broadcast receivers, creates the BubblesManager and the
 * binder for clients, then registers two settings observers. onDestroy destroys the manager,
 * unregisters everything and quits the thread. The receivers turn screen, user-present, gesture,
 * screenshot and sidebar-location events into manager calls queued through TaskScheduler.runLight,
 * while the observers call the manager directly. The binder forwards posted and removed
 * notifications to NotificationController.
 */
package com.miui.bubbles.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.miui.bubbles.BubblesManager;
import com.miui.bubbles.IUiProcessBinder;
import com.miui.bubbles.controller.NotificationController;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.FocusModeUtils;
import com.miui.common.utils.ReceiverUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import melveNo.TaskScheduler;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class BubblesService extends Service {

    public static final String ACTION_BUBBLES_SERVICE = "com.miui.bubbles.BUBBLES_SERVICE";
    /**
     * Action of an in-process local broadcast; receiving it while the manager exists queues
     * updateBubblesLocation to reposition the bubbles.
     */
    public static final String INTENT_SIDEBAR_LOCATION_CHANGED = "INTENT_SIDEBAR_LOCATION_CHANGED";
    private static final String TAG = "MiuiBubbles.BubblesServices";

    private static final String HANDLER_THREAD_NAME = "bubbles_handler_thread";
    /**
     * Gesture state broadcast; its boolean extra isEnter, which defaults to false when absent, is
     * passed to onStatusBarStateChanged.
     */
    private static final String FSG_STATE_CHANGE_ACTION = "com.android.systemui.fsgesture";

    private IUiProcessBinderImpl mIUiProcessBinder;
    private BubblesManager mBubblesManager;
    private HandlerThread mHandlerThread;
    /**
     * Main-looper handler created in onCreate and passed as the scheduler of the screenshot
     * receiver, so that receiver's onReceive runs on the main thread.
     */
    private Handler mUiHandler;

    private final BroadcastReceiver mBubblesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);

            // Screen on and user present both show the bubbles; screen off hides them and then
            // refreshes their state, in that order, inside one queued task.
            switch (action) {
                case FSG_STATE_CHANGE_ACTION:
                    TaskScheduler.getInstance().runLight(() -> handleStatusBarExpand(intent));
                    break;
                case Intent.ACTION_USER_PRESENT:
                case Intent.ACTION_SCREEN_ON: {
                    TaskScheduler.getInstance().runLight(
                            () -> mBubblesManager.onVisibilityChanged(true));
                    break;
                }
                case Intent.ACTION_SCREEN_OFF: {
                    TaskScheduler.getInstance().runLight(() -> {
                        mBubblesManager.onVisibilityChanged(false);
                        mBubblesManager.updateBubblesState();
                    });
                    break;
                }
                default:
            }
        }
    };

    /**
     * Visibility is recomputed from FocusModeUtils.isFocusTimeLimitAllowed on every change, so
     * this observer can hide the bubbles as well as show them.
     */
    private final ContentObserver mFocusModeObserver = new ContentObserver(mUiHandler) {
        @Override
        public void onChange(boolean selfChange) {
            boolean visible = FocusModeUtils.isFocusTimeLimitAllowed(
                    AppContextHolder.getApplication());
            mBubblesManager.onVisibilityChanged(visible);
        }
    };

    /**
     * Any change to the workspace status setting forces the bubbles visible; the setting's new
     * value is never read.
     */
    private final ContentObserver mBubbleContentObserver = new ContentObserver(mUiHandler) {
        @Override
        public void onChange(boolean selfChange) {
            mBubblesManager.onVisibilityChanged(true);
        }
    };

    private final BroadcastReceiver mScreenshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("miui.intent.TAKE_SCREENSHOT".equals(action)) {
                TaskScheduler.getInstance().runLight(() -> handleScreenShot(intent));
            }
        }
    };

    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (INTENT_SIDEBAR_LOCATION_CHANGED.equals(intent.getAction())
                    && mBubblesManager != null) {
                TaskScheduler.getInstance().runLight(() -> {
                    mBubblesManager.updateBubblesLocation();
                });
            }
        }
    };

    private void handleScreenShot(Intent intent) {
        try {
            // A missing IsFinished extra counts as finished, so the bubbles are shown; any
            // exception from reading the extra or updating the manager is ignored.
            boolean visible = intent.getBooleanExtra("IsFinished", true);
            mBubblesManager.onVisibilityChanged(visible);
        } catch (Exception ignored) {
        }
    }

    private void handleStatusBarExpand(Intent intent) {
        final boolean expand = intent.getBooleanExtra("isEnter", false);
        mBubblesManager.onStatusBarStateChanged(expand);
    }

    private void initBubbleSettings() {
        BubblesSettings.getInstance(this).initBubblesSettings();
    }

    private void initExecutorAndHandler() {
        mUiHandler = new Handler(Looper.getMainLooper());
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        mHandlerThread.start();
    }

    private void registerContentObservers() {
        try {
            Context context = this;
            // Both URIs are observed with notifyForDescendants set to true; a registration failure
            // is swallowed so service creation still completes.
            context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("settings_focus_mode_status"), true,
                    mFocusModeObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("all_app_workespace_status"), true,
                    mBubbleContentObserver);
        } catch (Exception ignored) {
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(FSG_STATE_CHANGE_ACTION);
        // Registered as exported so broadcasts sent from other processes, including the system
        // screen and user-present broadcasts, are delivered.
        ReceiverUtils.registerReceiver(this, mBubblesReceiver, intentFilter,
                Context.RECEIVER_EXPORTED);
        // Only senders holding the named permission can reach this receiver, and its callbacks are
        // dispatched on mUiHandler.
        ReceiverUtils.registerReceiverWithPermission(this, mScreenshotReceiver,
                new IntentFilter("miui.intent.TAKE_SCREENSHOT"),
                "miui.permission.USE_INTERNAL_GENERAL_API",
                mUiHandler,
                Context.RECEIVER_EXPORTED);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(INTENT_SIDEBAR_LOCATION_CHANGED);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
        // through the same manager arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, localIntentFilter);
    }

    private void unregisterContentObservers() {
        try {
            getContentResolver().unregisterContentObserver(mFocusModeObserver);
            getContentResolver().unregisterContentObserver(mBubbleContentObserver);
        } catch (Exception ignored) {
        }

    }

    private void unregisterReceiver() {
        // Exceptions, for example from unregistering a receiver that is not registered, are
        // swallowed so onDestroy can go on to the observers and the thread.
        try {
            unregisterReceiver(mBubblesReceiver);
            unregisterReceiver(mScreenshotReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        // Appends the manager's own state to the standard service dump output.
        mBubblesManager.dump(writer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the single stub built in onCreate, so all bound clients share one binder
        // instance.
        return mIUiProcessBinder;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate: ...");
        super.onCreate();
        // Has to precede registerReceiver, which passes mUiHandler to the screenshot receiver
        // registration.
        initExecutorAndHandler();
        initBubbleSettings();
        registerReceiver();
        mBubblesManager = new BubblesManager(this);
        mIUiProcessBinder = new IUiProcessBinderImpl(getApplicationContext());
        registerContentObservers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBubblesManager.onDestroy();
        unregisterReceiver();
        unregisterContentObservers();
        // quitSafely lets messages already due on the thread's looper finish before it stops; the
        // isAlive check skips a thread that is not running.
        if (null != mHandlerThread && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        Log.i(TAG, "onDestroy: ...");
    }

    /**
     * Static nested, so the stub keeps only the application context and no reference to the
     * service; both callbacks hand the notification unchanged to the NotificationController
     * instance for that context.
     */
    private static class IUiProcessBinderImpl extends IUiProcessBinder.Stub {
        private final Context mContext;

        IUiProcessBinderImpl(Context context) {
            mContext = context;
        }

        @Override
        public void onNotificationPosted(StatusBarNotification sbn,
                                         NotificationListenerService.RankingMap ranking) {
            NotificationController.getInstance(mContext).onNotificationPosted(sbn, ranking);
        }

        @Override
        public void onNotificationRemoved(StatusBarNotification sbn) {
            NotificationController.getInstance(mContext).onNotificationRemoved(sbn);
        }
    }

}
