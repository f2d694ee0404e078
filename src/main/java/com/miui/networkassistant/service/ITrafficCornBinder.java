/*
 * Declares the calls that give one slot's correction data, with a Stub base that attaches the
 * descriptor so asInterface can find a same-process implementation.
 */
package com.miui.networkassistant.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * One slot's correction data: the operator's regions and its SMS query instructions
 * (type 1 traffic, 2 bill).
 */
public interface ITrafficCornBinder extends IInterface {
    Map<Integer, String> getProvinces() throws RemoteException;

    Map<Integer, String> getCities(int provinceId) throws RemoteException;

    int getProvinceCodeByCityCode(int cityCode) throws RemoteException;

    /**
     * Keyed by SMS number, with the message text as the value, as TrafficManageService's
     * CornBinder fills it.
     */
    Map<String, String> getInstructions(int type) throws RemoteException;

    abstract class Stub extends Binder implements ITrafficCornBinder {
        private static final String DESCRIPTOR = "com.miui.networkassistant.service.ITrafficCornBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITrafficCornBinder asInterface(IBinder binder) {
            // With no proxy class only a same-process Stub is returned; a binder from another
            // process gives null, and so does a null binder.
            return binder == null ? null : (ITrafficCornBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
