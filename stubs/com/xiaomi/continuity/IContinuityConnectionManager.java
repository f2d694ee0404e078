// Stand-in for the cross-device SDK's connection service binder interface, written from its callers in this tree.
package com.xiaomi.continuity;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.continuity.channel.ChannelListenerTransport;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.SendResultCallbackTransport;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.netbus.LinkAddress;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IContinuityConnectionManager extends IInterface {
    void confirmChannel(int channelId, int confirm) throws RemoteException;

    int createChannel(String packageName, String deviceId, ServiceName serviceName, ClientChannelOptions options, ChannelListenerTransport listener) throws RemoteException;

    int createChannelbyAddress(String packageName, LinkAddress address, ServiceName serviceName, ClientChannelOptions options, ChannelListenerTransport listener) throws RemoteException;

    void destroyChannel(int channelId) throws RemoteException;

    String getApiFeature() throws RemoteException;

    Bundle getChannelInfoExt(int channelId, int infoId) throws RemoteException;

    void notifyChannelServerCreated(int channelId, int port) throws RemoteException;

    int registerChannelListener(String packageName, ServiceName serviceName, ServerChannelOptions options, ChannelListenerTransport listener) throws RemoteException;

    int unregisterChannelListener(ServiceName serviceName) throws RemoteException;

    int send(int channelId, byte[] data, Bundle controlInfo, SendResultCallbackTransport callback) throws RemoteException;

    /**
     * This Stub has no onTransact, so incoming calls fall to Binder's default and never reach
     * these methods, unlike in the standard AIDL Stub.
     */
    abstract class Stub extends Binder implements IContinuityConnectionManager {
        private static final String DESCRIPTOR = "com.xiaomi.continuity.IContinuityConnectionManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Remote binders give null here; a standard AIDL Stub wraps them in a Proxy.
         */
        public static IContinuityConnectionManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IContinuityConnectionManager ? (IContinuityConnectionManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
