// Stand-in for the maker's com.miui.gameturbo.active.IActiveCallback (binder callback the active manager service of com.miui.securityadd calls with package events), written from its callers in this tree.
package com.miui.gameturbo.active;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IActiveCallback extends IInterface {
    void notifyEvent(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IActiveCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
