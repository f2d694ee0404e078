/*
 * Keeps a binding to the app's own bubbles service alive only while freeform windows exist on the
 * service's display. onCreate registers a freeform callback and binds at once if windows are
 * already open. Each stack-mode change then binds or unbinds, depending on whether any freeform
 * stack remains. Once connected, the remote interface is stored here and handed to
 * BubblesNotificationHelper. Binder death triggers a settings notice and a conditional rebind.
 * mBound and iUiProcessBinder are shared state that the callback, the connection and the bind
 * helper all read and reset.
 */
package com.miui.bubbles.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.bubbles.IUiProcessBinder;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.common.utils.UserUtils;

import java.util.List;

import miui.app.IFreeformCallback;
import miui.app.MiuiFreeFormManager;

public class BubbleRemoteService extends Service {
    public static final String TAG = "BubbleRemoteService";

    public static final String ACTION_BUBBLE_REMOTE_SERVICE =
            "com.miui.bubbles.BUBBLE_REMOTE_SERVICE";
    private static final String BUBBLE_REMOTE_HANDLER_THREAD = "bubble_remote_handler_thread";
    /**
     * Set by a successful bindService request or a connection, and cleared by an unbind, a
     * disconnect or a failed bind; bindBubblesService checks it to avoid binding twice.
     */
    private boolean mBound;
    private int mCurrentUserId;
    private HandlerThread mHandlerThread;
    private IUiProcessBinder iUiProcessBinder;

    /**
     * Each freeform change is decided by re-querying the stacks rather than by reading action, so
     * closing the last freeform window, for example, leads to the unbind branch.
     */
    private final IFreeformCallback mIFreeformCallback = new IFreeformCallback.Stub() {
        @Override
        public void dispatchFreeFormStackModeChanged(int action, MiuiFreeFormManager.MiuiFreeFormStackInfo stackInfo) {
            Log.i(TAG, "dispatchFreeFormStackModeChanged: action=" + action + "\tcu=" + mCurrentUserId + "\tstackInfo=" + stackInfo);
            if (isFreeformAppsRunning()) {
                bindBubblesService();
            } else {
                // Runs even when nothing is bound; the IllegalArgumentException that unbindService
                // throws for a connection that is not bound is caught.
                try {
                    unbindService(mBubbleServiceConnection);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "unbindService: not bound", e);
                }
                // Clearing the flag here lets the next freeform window trigger a fresh bind.
                mBound = false;
                iUiProcessBinder = null;
                Log.i(TAG, "unbindService");
            }
        }
    };
    private final ServiceConnection mBubbleServiceConnection = new BubbleRemoteServicesComponent();

    final class BubbleRemoteServicesComponent implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);
            // Set here as well as from bindService's return value, so a reconnection made by the
            // system also counts as bound.
            mBound = true;
            iUiProcessBinder = IUiProcessBinder.Stub.asInterface(service);
            BubblesNotificationHelper.getInstance().setUiProcessBinder(iUiProcessBinder);
            try {
                // Registers for the remote process's death, passing this connection and the
                // component name to the recipient.
                service.linkToDeath(new BinderDeathRecipient(this, name), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound =false;
            iUiProcessBinder = null;
            Log.i(TAG, "onServiceDisconnected: " + name);
        }

        void notifyBinderDied(ComponentName name) {
            Log.i(TAG, "binderDied: " + name);
            BubblesSettings.getInstance(getApplicationContext()).notifyBubbleAppChanged(true, "binderDied");
            // Rebinds only if freeform stacks are still present on the display.
            bindBubblesServiceIfNeed();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void bindBubblesService() {
        if (mBound) {
            Log.i(TAG, "Already bound");
            return;
        }
        try {
            Intent intent = new Intent("com.miui.bubbles.BUBBLES_SERVICE");
            intent.setPackage(getPackageName());
            // True only means the bind request was accepted; the interface itself arrives later in
            // onServiceConnected.
            mBound = bindService(intent, mBubbleServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindBubblesService " + mBound);
        } catch (Exception e) {
            Log.e(TAG, "startBubblesServicesIfNeed: ", e);
            mBound = false;
            iUiProcessBinder = null;
        }
    }

    private void bindBubblesServiceIfNeed() {
        if (isFreeformAppsRunning()) {
            bindBubblesService();
        }
    }

    private boolean isFreeformAppsRunning() {
        int displayId = 0;
        // Below Android R the display id 0 is queried; from R on, the display that DisplayUtils
        // reports for this service is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            displayId = DisplayUtils.getServiceDisplay(BubbleRemoteService.this).getDisplayId();
        }
        List freeFormStackInfo = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(displayId);
        // A null list and an empty list both count as no freeform apps.
        return freeFormStackInfo != null && !freeFormStackInfo.isEmpty();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createHandlerThread();
        mCurrentUserId = UserUtils.getCurrentUserId();
        // Registered before the first check, so later freeform changes are not missed; onDestroy
        // unregisters the same instance.
        MiuiFreeFormManager.registerFreeformCallback(mIFreeformCallback);
        bindBubblesServiceIfNeed();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            // quitSafely lets messages that are already due finish before the thread stops.
            mHandlerThread.quitSafely();
        }
        MiuiFreeFormManager.unregisterFreeformCallback(mIFreeformCallback);
        Log.d(TAG, "onDestroy");
    }

    private void createHandlerThread() {
        mHandlerThread = new HandlerThread(BUBBLE_REMOTE_HANDLER_THREAD);
        mHandlerThread.start();
    }
}
