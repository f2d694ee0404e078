// Stand-in for the maker's com.miui.gameturbo.active.IActiveManager (binder interface of the active manager service of com.miui.securityadd, action miui.intent.action.ACTIVE_MANAGER), written from its callers in this tree.
package com.miui.gameturbo.active;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IActiveManager extends IInterface {
    String DESCRIPTOR = "com.miui.gameturbo.active.IActiveManager";

    void enable(String data) throws RemoteException;

    void disable(String data) throws RemoteException;

    boolean registerCallback(String model, IActiveCallback callback) throws RemoteException;

    boolean registerWebPanel(String request, IWebPanelCallback callback) throws RemoteException;

    boolean unregisterWebPanel(String request, IWebPanelCallback callback) throws RemoteException;

    /** Opens the big (vertical) window of an active for a game. */
    boolean updateSettings(String title, String packageName, String url, boolean hideDock) throws RemoteException;

    void refresh() throws RemoteException;

    void stopMonitoring() throws RemoteException;

    boolean isPackageActive(String packageName) throws RemoteException;

    boolean checkAccess(String targetPackage, String callerPackage) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IActiveManager {
        /** The service's own interface when it is local; the remote service is not reachable from this stand-in. */
        public static IActiveManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IActiveManager ? (IActiveManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
