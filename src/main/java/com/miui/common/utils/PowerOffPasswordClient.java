/*
 * Client for a bound security service that reads and writes a power-off password flag to fastboot.
 * The first call binds and blocks the caller on this object's monitor until onServiceConnected
 * stores the proxy and wakes it; later calls reuse the proxy. Calls must run off the main thread,
 * because connection callbacks arrive on the main thread and a wait there would never end. A
 * result of 2 from the service becomes a ServiceException.
 */
package com.miui.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.bspsecurity.IMSCInterface;

import threading.ThreadChecks;

public class PowerOffPasswordClient implements ServiceConnection {
    /**
     * Set once bindService succeeds; guarded by this.
     */
    private boolean bound;
    private Context context;
    /**
     * Null until the first connection; read and written under this.
     */
    private IMSCInterface service;

    public static class ServiceException extends Exception {
        public ServiceException(String message) {
            super(message);
        }
    }

    public PowerOffPasswordClient(Context context) {
        this.context = context;
    }

    // Binds on first use and blocks until the service is connected
    private IMSCInterface getService() throws ServiceException, InterruptedException {
        synchronized (this) {
            if (!this.bound) {
                Intent intent = new Intent();
                intent.setAction("com.xiaomi.bspsecurity.MSCService");
                intent.setPackage("com.xiaomi.bspsecurity");
                // Flag 1 is Context.BIND_AUTO_CREATE. A false return leaves bound unset, so the
                // next call tries to bind again.
                if (this.context.bindService(intent, this, 1)) {
                    this.bound = true;
                } else {
                    throw new ServiceException("Can't bind service");
                }
            }
            while (this.service == null) {
                // wait releases the monitor, which lets onServiceConnected enter and call
                // notifyAll; the loop checks again after any wakeup, and an interrupt propagates
                // as InterruptedException.
                wait();
            }
            return this.service;
        }
    }

    public boolean queryPowerOffPasswordFlag() throws ServiceException, InterruptedException, RemoteException {
        ThreadChecks.ensureNotOnMainThread();
        long result = getService().getPowerOffPasswordFlagToFastboot();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getPowerOffPasswordFlagToFastboot: result: ");
        stringBuilder.append(result);
        Log.i("MiSecurityService", stringBuilder.toString());
        // 2 is a service error; 0 maps to true and any other value to false.
        if (result != 2) {
            return result == 0;
        } else {
            throw new ServiceException("Service error");
        }
    }

    public void unbind() {
        synchronized (this) {
            // Unbinds only if a bind succeeded; bound and service keep their values.
            if (this.bound) {
                this.context.unbindService(this);
            }
        }
    }

    public void setPowerOffPasswordFlag(boolean flag) throws ServiceException, InterruptedException, RemoteException {
        ThreadChecks.ensureNotOnMainThread();
        long result = getService().setPowerOffPasswordFlagToFastboot(flag);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setPowerOffPasswordFlagToFastboot: result:");
        stringBuilder.append(result);
        Log.i("MiSecurityService", stringBuilder.toString());
        if (result == 2) {
            throw new ServiceException("Service error");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            this.service = IMSCInterface.Stub.asInterface(service);
            notifyAll();
            Log.i("MiSecurityService", "onServiceConnected: ");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs under the lock; service and bound are left unchanged.
        synchronized (this) {
            Log.i("MiSecurityService", "onServiceDisconnected: ");
        }
    }
}
