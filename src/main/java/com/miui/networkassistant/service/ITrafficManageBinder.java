/*
 * Every call takes a slot index except startCorrectionWithChannel, which takes a subscription id.
 * Stub attaches the descriptor so asInterface hands a same-process caller the service's own
 * object.
 */
package com.miui.networkassistant.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The traffic manage service's interface: per-slot usage, plan and correction control. The
 * service runs in the app's own process, so the binder is handed over as a local object.
 */
public interface ITrafficManageBinder extends IInterface {
    ITrafficCornBinder getTrafficCornBinder(int slotNum) throws RemoteException;

    /**
     * In bytes; TrafficManageService sums per-uid use and leaves out the slot's ignored packages.
     */
    long getCorrectedNormalMonthDataUsageUsed(int slotNum) throws RemoteException;

    /**
     * In bytes; 0 or less means no plan is set.
     */
    long getCurrentMonthTotalPackage(int slotNum) throws RemoteException;

    void updateTrafficStatusMonitor(int slotNum) throws RemoteException;

    void updateGlobleDataUsage(int slotNum) throws RemoteException;

    void toggleDataUsageAutoCorrection(boolean on, int slotNum) throws RemoteException;

    void startCorrection(boolean isBackground, int slotNum, boolean manual, int type) throws RemoteException;

    /** Starts a correction for the SIM of subId from the given channel; false when none could start. */
    boolean startCorrectionWithChannel(int channel, boolean isBackground, int subId, boolean manual, int type) throws RemoteException;

    /**
     * Adds the package to, or removes it from, the slot's ignore set, which the corrected month
     * usage leaves out.
     */
    void setDataUsageIgnore(String pkg, boolean ignore, int slotNum) throws RemoteException;

    void clearDataUsageIgnore(int slotNum) throws RemoteException;

    abstract class Stub extends Binder implements ITrafficManageBinder {
        private static final String DESCRIPTOR = "com.miui.networkassistant.service.ITrafficManageBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITrafficManageBinder asInterface(IBinder binder) {
            // Gives null for a null binder or a binder from another process, so callers must check
            // the result.
            return binder == null ? null : (ITrafficManageBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
