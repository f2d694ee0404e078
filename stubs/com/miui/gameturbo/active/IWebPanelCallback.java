// Stand-in for the maker's com.miui.gameturbo.active.IWebPanelCallback (binder callback of the active manager's web panel), written from its callers in this tree.
package com.miui.gameturbo.active;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWebPanelCallback extends IInterface {
    void onWebPanelMessage(int msgId, String message) throws RemoteException;

    void onShow() throws RemoteException;

    int queryState(int defaultState) throws RemoteException;

    void onDismiss() throws RemoteException;

    abstract class Stub extends Binder implements IWebPanelCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
