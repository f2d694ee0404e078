package com.miui.soltezo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import booster.BoosterServiceHelper;

/**
 * Binds the boost service (SolteZoService) for the game that runs, and hands its binder to the
 * caller's callback.
 */
public class SolteZoConnector {
    private static final String TAG = "SolteZoConnector";
    private static volatile SolteZoConnector sInstance;
    private final Context mContext;
    private BoosterServiceHelper.BinderCallback mCallback;
    private boolean mBound;
    private IBinder mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
            BoosterServiceHelper.BinderCallback callback = mCallback;
            if (callback != null && callback.onBinderReady(service)) {
                unbind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            Log.i(TAG, "boost service disconnected");
        }
    };

    private SolteZoConnector(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SolteZoConnector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SolteZoConnector.class) {
                if (sInstance == null) {
                    sInstance = new SolteZoConnector(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void bind(BoosterServiceHelper.BinderCallback callback) {
        mCallback = callback;
        if (mBound) {
            IBinder service = mService;
            if (service != null && callback != null && callback.onBinderReady(service)) {
                unbind();
            }
            return;
        }
        Intent intent = new Intent().setClassName(mContext, "com.miui.gamebooster.service.SolteZoService");
        try {
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "bind boost service", e);
        }
    }

    public synchronized void unbind() {
        mCallback = null;
        mService = null;
        if (!mBound) {
            return;
        }
        mBound = false;
        try {
            mContext.unbindService(mConnection);
        } catch (Exception e) {
            Log.e(TAG, "unbind boost service", e);
        }
    }
}
