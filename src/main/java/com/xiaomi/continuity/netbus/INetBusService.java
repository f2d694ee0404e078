/*
 * Declares a Binder IPC contract of twenty-four one-way calls, named for advertising, discovery,
 * connection setup, heartbeat control and payload transfer, where any answer comes back only
 * through the ResultReceiver passed last. On the client side Stub.asInterface returns either the
 * in-process Stub itself or a Proxy. Each Proxy method flattens its arguments into a Parcel in a
 * fixed order and sends it under a numbered transaction code. On the service side Stub.onTransact
 * maps that code back to a method, reads the arguments in the same order and calls the concrete
 * subclass. The TRANSACTION_ numbering, each Proxy write order and each Stub read order must stay
 * in step. Proxy falls back to one process-wide default implementation, installed once through
 * setDefaultImpl, when a transaction is reported as unhandled; Default supplies empty bodies for
 * that role.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * Every method returns void and takes a ResultReceiver as its last argument, so a caller can learn
 * an outcome only through that receiver. Across processes a RemoteException can come only from the
 * Binder transport. When asInterface returns the local Stub, the implementation is called directly
 * on the caller's thread.
 */
public interface INetBusService extends IInterface {
    /**
     * Takes nothing but the receiver. The matching Proxy sends only the interface token and the
     * receiver's presence flag, so any version data reaches the caller only through the receiver.
     */
    void getVersion(ResultReceiver resultReceiver) throws RemoteException;
    void getErrMsgMaps(ResultReceiver resultReceiver) throws RemoteException;
    void RegisterService(IBinder clientBinder, String callingPkg, String serviceName, ResultReceiver resultReceiver) throws RemoteException;
    /**
     * The only method that carries two raw byte arrays next to a flagged options object. Both
     * arrays travel inside the same one-way transaction as the other arguments.
     */
    void startAdvertising(IBinder callBinder, String callingPkg, String advertisingId, StartAdvertisingOptions startAdvertisingOptions, byte[] serviceData, byte[] cselfData, ResultReceiver resultReceiver) throws RemoteException;
    void stopAdvertising(IBinder callBinder, String callingPkg, String advertisingId, StopAdvertisingOptions stopAdvertisingOptions, ResultReceiver resultReceiver) throws RemoteException;
    /**
     * Shares its exact parameter shape with setDiscoveryConfig (binder, int, long, receiver), so
     * the transaction code is the only thing that tells the two apart on the wire.
     */
    void setAdvertisingConfig(IBinder clientBinder, int dutyMode, long backgroundDutyCycle, ResultReceiver resultReceiver) throws RemoteException;
    void startDiscovery(IBinder clientBinder, String callingPkg, String serviceName, StartDiscoveryOptions startDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException;
    void stopDiscovery(IBinder clientBinder, String callingPkg, StopDiscoveryOptions stopDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException;
    void setDiscoveryConfig(IBinder clientBinder, int dutyMode, long backgroundDutyCycle, ResultReceiver resultReceiver) throws RemoteException;
    void registerDiscoveryListener(IBinder clientBinder, String callingPkg, IDiscoveryListener discoveryListener, ResultReceiver resultReceiver) throws RemoteException;
    void unregisterDiscoveryListener(IBinder clientBinder, String callingPkg, IDiscoveryListener discoveryListener, ResultReceiver resultReceiver) throws RemoteException;
    void startConnectionServer(IBinder clientBinder, String callingPkg, int linkType, ResultReceiver resultReceiver) throws RemoteException;
    void stopConnectionServer(IBinder clientBinder, String callingPkg, int linkType, ResultReceiver resultReceiver) throws RemoteException;
    void requestConnection(String callingPkg, String remoteIpaddr, String remoteCid, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException;
    void requestConnectionbyAddress(LinkAddress linkAddress, String remoteCid, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException;
    void confirmConnection(String remoteCid, int linkType, byte[] token, ResultReceiver resultReceiver) throws RemoteException;
    void setHeartbeatMode(String callingPkg, int heartbeatMode, ResultReceiver resultReceiver) throws RemoteException;
    void refreshHeartbeat(String callingPkg, ResultReceiver resultReceiver) throws RemoteException;
    void disconnect(String remoteCid, ResultReceiver resultReceiver) throws RemoteException;
    void registerConnectionListener(IBinder clientBinder, String callingPkg, String serviceName, ServerConnectionOptions serverConnectionOptions, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException;
    void unregisterConnectionListener(IBinder clientBinder, String callingPkg, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException;
    void sendPayload(String remoteCid, byte[] payload, PayloadOptions payloadOptions, ResultReceiver resultReceiver) throws RemoteException;
    void registerPayloadListener(IBinder clientBinder, String serviceName, IPayloadListener iPayloadListener, ResultReceiver resultReceiver) throws RemoteException;
    void unregisterPayloadListener(IBinder clientBinder, String serviceName, IPayloadListener iPayloadListener, ResultReceiver resultReceiver) throws RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements com.xiaomi.continuity.netbus.INetBusService {
        /**
         * Interface token written first into every Proxy parcel and checked by enforceInterface in
         * onTransact. It is also the key under which the constructor attaches this stub, which is
         * how asInterface finds it within the same process. Both sides must use the identical
         * string, or every call other than INTERFACE_TRANSACTION is rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.continuity.netbus.INetBusService";
        /** Construct the stub at attach it to the interface. */
        public Stub() { this.attachInterface(this, DESCRIPTOR); }
        /**
         * Cast an IBinder object into an com.xiaomi.continuity.netbus.INetBusService
         * interface, generating a proxy if needed
         */
        public static com.xiaomi.continuity.netbus.INetBusService asInterface(IBinder obj) {
            // A null binder yields null instead of a Proxy wrapping nothing, so callers must check
            // the result before use.
            if ((obj == null)) { return null; }
            // Returns the object attached under DESCRIPTOR only when the binder lives in this
            // process. In that case the stub is used directly, and calls run synchronously on the
            // caller's thread with no parceling and no one-way behaviour.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test rejects any other local object attached under the same
            // descriptor. Such an object, and every remote binder, is wrapped in a new Proxy, so
            // each call here with a remote binder creates a fresh Proxy instance.
            if (((iin != null) && (iin instanceof com.xiaomi.continuity.netbus.INetBusService))) {
                return ((com.xiaomi.continuity.netbus.INetBusService) iin);
            } return new Proxy(obj);
        }
        /**
         * A stub is its own Binder, so the object handed to other processes is this instance
         * itself.
         */
        @Override public IBinder asBinder() { return this; }
        /**
         * Runs on a Binder thread of the service process for each incoming transaction. Each case
         * checks the token, reads the arguments in the exact order the matching Proxy method wrote
         * them, calls the subclass and returns true. Nothing is written to reply, because Proxy
         * sends every call one-way with a null reply parcel.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)  throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Dispatch is by code alone. Two methods with identical argument layouts, for example
            // disconnect and refreshHeartbeat, can be told apart only here.
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into reply. This
                // is the only case that uses reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // Wire layout: token, then a 0/1 int and, when it is 1, the parcelled
                // ResultReceiver. A 0 gives the implementation a null receiver, which it has to
                // tolerate.
                case TRANSACTION_getVersion: {
                    // Throws if the parcel does not start with DESCRIPTOR, so a parcel built for
                    // another interface never reaches the reads below.
                    data.enforceInterface(descriptor);
                    ResultReceiver resultReceiver;
                    // The int is the presence flag written by Proxy. A value of 1 means a
                    // ResultReceiver follows and is rebuilt through its CREATOR; 0 means the
                    // caller passed null. The flag must be consumed even for null, or every field
                    // after it would be read from the wrong offset.
                    resultReceiver = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    // Returning true afterwards marks the code as handled regardless of what the
                    // implementation did, since a one-way caller cannot see the outcome anyway.
                    this.getVersion(resultReceiver);
                    return true;
                }
                // Same layout as getVersion: token, then only the flagged receiver.
                case TRANSACTION_getErrMsgMaps: {
                    data.enforceInterface(descriptor);
                    ResultReceiver resultReceiver;
                    resultReceiver = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.getErrMsgMaps(resultReceiver);
                    return true;
                }
                // Layout: client binder, calling package string, service name string, flagged
                // receiver. readStrongBinder gives the implementation a handle to the client's own
                // binder object, which it can keep or watch for death.
                case TRANSACTION_RegisterService: {
                    data.enforceInterface(descriptor);
                    IBinder clientBinderTmp;
                    String callingPkgTmp;
                    String serviceTmp;
                    ResultReceiver resultReceiverTmp;
                    clientBinderTmp = data.readStrongBinder();
                    callingPkgTmp = data.readString();
                    serviceTmp = data.readString();
                    resultReceiverTmp = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.RegisterService(clientBinderTmp, callingPkgTmp, serviceTmp, resultReceiverTmp);
                    return true;
                }
                // Layout: binder, package string, advertising id string, flagged
                // StartAdvertisingOptions, two byte arrays, flagged receiver. These are seven
                // values, matching the seven parameters in order.
                case TRANSACTION_startAdvertising: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    String _arg2;
                    StartAdvertisingOptions _arg3;
                    byte[] _arg4;
                    byte[] _arg5;
                    ResultReceiver _arg6;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readString();
                    // Options use the same presence flag as the receiver, so a null
                    // StartAdvertisingOptions arrives as null rather than as an object with
                    // default fields.
                    _arg3 = data.readInt() != 0 ? StartAdvertisingOptions.CREATOR.createFromParcel(data) : null;
                    // createByteArray reads the length-prefixed form written by writeByteArray. A
                    // null array on the client arrives as null and an empty one as a zero-length
                    // array, so the implementation must handle both.
                    _arg4 = data.createByteArray();
                    _arg5 = data.createByteArray();
                    _arg6 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.startAdvertising(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    return true;
                }
                // Layout: binder, package, advertising id, flagged StopAdvertisingOptions, flagged
                // receiver. Unlike the start call, no byte arrays follow the options.
                case TRANSACTION_stopAdvertising: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    String _arg2;
                    StopAdvertisingOptions _arg3;
                    ResultReceiver _arg4;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readString();
                    _arg3 = data.readInt() != 0 ? StopAdvertisingOptions.CREATOR.createFromParcel(data) : null;
                    _arg4 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.stopAdvertising(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Layout: binder, an int read with readInt, a long read with readLong, then the
                // flagged receiver. The widths must match the Proxy's writeInt and writeLong. For
                // example, reading the long as an int would leave its other four bytes to be taken
                // as the receiver flag.
                case TRANSACTION_setAdvertisingConfig: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    int _arg1;
                    long _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readInt();
                    _arg2 = data.readLong();
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.setAdvertisingConfig(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Layout: binder, package, service name, flagged StartDiscoveryOptions, flagged
                // receiver.
                case TRANSACTION_startDiscovery: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    String _arg2;
                    StartDiscoveryOptions _arg3;
                    ResultReceiver _arg4;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readString();
                    _arg3 = data.readInt() != 0 ? StartDiscoveryOptions.CREATOR.createFromParcel(data) : null;
                    _arg4 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.startDiscovery(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Layout: binder, package, flagged StopDiscoveryOptions, flagged receiver. Unlike
                // startDiscovery, no service name string is sent.
                case TRANSACTION_stopDiscovery: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    StopDiscoveryOptions _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readInt() != 0 ? StopDiscoveryOptions.CREATOR.createFromParcel(data) : null;
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.stopDiscovery(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Identical layout to setAdvertisingConfig (binder, int, long, flagged receiver),
                // so a client that sent the wrong code would silently reach the other method.
                case TRANSACTION_setDiscoveryConfig: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    int _arg1;
                    long _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readInt();
                    _arg2 = data.readLong();
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.setDiscoveryConfig(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Layout: client binder, package, listener binder, flagged receiver. The listener
                // is sent as a plain binder without a presence int, and a null listener is written
                // as a null binder.
                case TRANSACTION_registerDiscoveryListener: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    IDiscoveryListener _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    // Turns the received binder back into a typed listener through that listener's
                    // own Stub. For a listener in another process this yields an object whose
                    // calls travel back to the client.
                    _arg2 = IDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.registerDiscoveryListener(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Same layout as registration. The listener binder received here refers to the
                // same remote object as at registration, which lets an implementation match the
                // two calls by comparing asBinder().
                case TRANSACTION_unregisterDiscoveryListener: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    IDiscoveryListener _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = IDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.unregisterDiscoveryListener(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Layout: binder, package, int link type, flagged receiver.
                case TRANSACTION_startConnectionServer: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    int _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readInt();
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.startConnectionServer(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Same layout as startConnectionServer, under its own code.
                case TRANSACTION_stopConnectionServer: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    int _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readInt();
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.stopConnectionServer(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Layout: three strings, flagged ClientConnectionOptions, listener binder, flagged
                // receiver. The three strings are handed to requestConnection by position, so
                // their meaning is fixed by the interface's parameter order.
                case TRANSACTION_requestConnection: {
                    data.enforceInterface(descriptor);
                    String clientBinderTmp;
                    String callingpkgtmp;
                    String remoteIpaddrTmp;
                    ClientConnectionOptions clientreqconoptiontmp;
                    IClientConnectionListener _arg4;
                    ResultReceiver _arg5;
                    clientBinderTmp = data.readString();
                    callingpkgtmp = data.readString();
                    remoteIpaddrTmp = data.readString();
                    clientreqconoptiontmp = data.readInt() != 0 ? ClientConnectionOptions.CREATOR.createFromParcel(data) : null;
                    // The listener binder sits between the options and the receiver flag, with no
                    // presence int of its own.
                    _arg4 = IClientConnectionListener.Stub.asInterface(data.readStrongBinder());
                    _arg5 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.requestConnection(clientBinderTmp, callingpkgtmp, remoteIpaddrTmp, clientreqconoptiontmp, _arg4, _arg5);
                    return true;
                }
                // Layout: flagged LinkAddress first, then the remote id string, flagged options,
                // listener binder and flagged receiver. Unlike requestConnection, there is no
                // package string or client binder.
                case TRANSACTION_requestConnectionbyAddress: {
                    data.enforceInterface(descriptor);
                    LinkAddress linkAddressTmp;
                    String remoteIdtmp;
                    ClientConnectionOptions clientreqconoptiontmp;
                    IClientConnectionListener _arg3;
                    ResultReceiver _arg4;
                    linkAddressTmp = data.readInt() != 0 ? LinkAddress.CREATOR.createFromParcel(data) : null;
                    remoteIdtmp = data.readString();
                    clientreqconoptiontmp = data.readInt() != 0 ? ClientConnectionOptions.CREATOR.createFromParcel(data) : null;
                    _arg3 = IClientConnectionListener.Stub.asInterface(data.readStrongBinder());
                    _arg4 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.requestConnectionbyAddress(linkAddressTmp, remoteIdtmp, clientreqconoptiontmp, _arg3, _arg4);
                    return true;
                }
                // Layout: id string, int, byte-array token, flagged receiver. The token keeps null
                // and empty distinct, as for every byte array here.
                case TRANSACTION_confirmConnection: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    int _arg1;
                    byte[] _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readString();
                    _arg1 = data.readInt();
                    _arg2 = data.createByteArray();
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.confirmConnection(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Layout: one string, one int, flagged receiver.
                case TRANSACTION_setHeartbeatMode: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    int _arg1;
                    ResultReceiver _arg2;
                    _arg0 = data.readString();
                    _arg1 = data.readInt();
                    _arg2 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.setHeartbeatMode(_arg0, _arg1, _arg2);
                    return true;
                }
                // Layout: one string and the flagged receiver.
                case TRANSACTION_refreshHeartbeat: {
                    data.enforceInterface(descriptor);
                    String callingPkgTmp;
                    ResultReceiver resultReceiverTmp;
                    callingPkgTmp = data.readString();
                    resultReceiverTmp = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.refreshHeartbeat(callingPkgTmp, resultReceiverTmp);
                    return true;
                }
                // Layout: one string and the flagged receiver. This is the same shape as
                // refreshHeartbeat, so only the transaction code separates the two.
                case TRANSACTION_disconnect: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    ResultReceiver _arg1;
                    _arg0 = data.readString();
                    _arg1 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.disconnect(_arg0, _arg1);
                    return true;
                }
                // Layout: client binder, package, service string, flagged ServerConnectionOptions,
                // listener binder, flagged receiver. These are six values in the order of the
                // registerConnectionListener parameters.
                case TRANSACTION_registerConnectionListener: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    String _arg2;
                    ServerConnectionOptions _arg3;
                    IServerConnectionListener _arg4;
                    ResultReceiver _arg5;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = data.readString();
                    _arg3 = data.readInt() != 0 ? ServerConnectionOptions.CREATOR.createFromParcel(data) : null;
                    _arg4 = IServerConnectionListener.Stub.asInterface(data.readStrongBinder());
                    _arg5 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.registerConnectionListener(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                // Layout: client binder, package, listener binder, flagged receiver. No service
                // string is sent for this call.
                case TRANSACTION_unregisterConnectionListener: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    IServerConnectionListener _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = IServerConnectionListener.Stub.asInterface(data.readStrongBinder());
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.unregisterConnectionListener(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Layout: id string, byte-array payload, flagged PayloadOptions, flagged receiver.
                // The whole payload travels inside this one transaction, so its size counts
                // against the Binder transaction buffer.
                case TRANSACTION_sendPayload: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    byte[] _arg1;
                    PayloadOptions payloadoptionstmp;
                    ResultReceiver _arg2;
                    _arg0 = data.readString();
                    _arg1 = data.createByteArray();
                    payloadoptionstmp  = data.readInt() != 0 ? PayloadOptions.CREATOR.createFromParcel(data) : null;
                    _arg2 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.sendPayload(_arg0, _arg1, payloadoptionstmp, _arg2);
                    return true;
                }
                // Layout: client binder, string, listener binder, flagged receiver.
                case TRANSACTION_registerPayloadListener: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    IPayloadListener _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = IPayloadListener.Stub.asInterface(data.readStrongBinder());
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.registerPayloadListener(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Same layout as registerPayloadListener, under its own code.
                case TRANSACTION_unregisterPayloadListener: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0;
                    String _arg1;
                    IPayloadListener _arg2;
                    ResultReceiver _arg3;
                    _arg0 = data.readStrongBinder();
                    _arg1 = data.readString();
                    _arg2 = IPayloadListener.Stub.asInterface(data.readStrongBinder());
                    _arg3 = data.readInt() != 0 ? android.os.ResultReceiver.CREATOR.createFromParcel(data) : null;
                    this.unregisterPayloadListener(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Unknown codes go to Binder.onTransact. That method handles the framework's own
                // codes and returns false for anything else, so a code outside the 24 declared
                // below is reported as unhandled.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        } public static class Proxy implements com.xiaomi.continuity.netbus.INetBusService {
            /**
             * Process-wide fallback shared by every Proxy instance. It is consulted only when
             * transact returns false and is normally installed through Stub.setDefaultImpl.
             */
            public static com.xiaomi.continuity.netbus.INetBusService sDefaultImpl;
            /**
             * The remote binder every call of this proxy is sent through, fixed at construction.
             */
            private IBinder mRemote;
            public Proxy(IBinder remote) { mRemote = remote; }
            /**
             * Returns the wrapped remote binder, not the proxy, so two proxies for the same
             * service can be compared through asBinder().
             */
            @Override public IBinder asBinder() { return mRemote; }
            /**
             * Reports the same token the proxy writes at the start of each parcel.
             */
            public java.lang.String getInterfaceDescriptor() { return DESCRIPTOR; }
            /**
             * Every Proxy method follows this pattern: take a pooled Parcel, write the token and
             * then the arguments in the order the matching Stub case reads them, send the parcel
             * one-way, and recycle it. The method returns once the transaction is handed to the
             * driver, before the service has run, so any result arrives later through
             * resultReceiver.
             */
            @Override
            public void getVersion(ResultReceiver resultReceiver) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns this one even when a
                // write or transact throws, so no path leaves it out of the pool.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    // Must be the first write, because enforceInterface in onTransact reads it
                    // before anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag: a 1 is followed by the receiver's parcelled form, or a 0
                    // stands alone for null. onTransact reads the same int to decide whether to
                    // rebuild a receiver. For example, a null receiver adds exactly one int after
                    // the token.
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        // Parcelling a ResultReceiver carries the binder behind it, so a send on
                        // the service side travels back into this process.
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means the call does not wait for the
                    // service and nothing is read back. This is why every method returns void and
                    // results go through the receiver.
                    boolean _result = mRemote.transact((Stub.TRANSACTION_getVersion), data, null, IBinder.FLAG_ONEWAY);
                    // When transact reports false and a default implementation is installed, the
                    // same arguments are handed to it locally. With no default installed, a false
                    // result is dropped and the method simply returns.
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getVersion(resultReceiver);
                        return;
                    }
                } finally {
                    // Runs on every path, including the early return in the fallback branch above.
                    data.recycle();
                }
            }
            /**
             * Same pattern as getVersion: token plus the flagged receiver only, sent under
             * TRANSACTION_getErrMsgMaps.
             */
            @Override
            public void getErrMsgMaps(ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_getErrMsgMaps), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getErrMsgMaps(resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes the client binder, the package and service strings, then the flagged
             * receiver, matching the read order of the RegisterService case.
             */
            @Override
            public void RegisterService(IBinder clientBinder, String callingPkg, String serviceName, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder passes the caller's binder object itself, so the service
                    // receives a live reference to it rather than a copy of any data.
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeString(serviceName);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_RegisterService), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().RegisterService(clientBinder, callingPkg, serviceName, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes seven values in the order the startAdvertising case reads them: binder,
             * package, advertising id, flagged options, two byte arrays, flagged receiver.
             */
            @Override
            public void startAdvertising(IBinder callBinder, String callingPkg, String advertisingId, StartAdvertisingOptions startAdvertisingOptions, byte[] serviceData, byte[] cselfData, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callBinder);
                    data.writeString(callingPkg);
                    data.writeString(advertisingId);
                    // Options follow the same 1/0 rule as the receiver. writeToParcel with flags 0
                    // writes the object in its own format, which the options CREATOR on the
                    // service side must read back.
                    if ((startAdvertisingOptions != null)) {
                        data.writeInt(1);
                        startAdvertisingOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // The byte arrays carry no separate presence int, because writeByteArray
                    // records the length itself and encodes null distinctly from empty.
                    data.writeByteArray(serviceData);
                    data.writeByteArray(cselfData);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_startAdvertising), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startAdvertising(callBinder, callingPkg, advertisingId, startAdvertisingOptions, serviceData, cselfData, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes binder, package, advertising id, flagged options and flagged receiver,
             * matching the stopAdvertising case.
             */
            @Override
            public void stopAdvertising(IBinder callBinder, String callingPkg, String advertisingId, StopAdvertisingOptions stopAdvertisingOptions, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callBinder);
                    data.writeString(callingPkg);
                    data.writeString(advertisingId);
                    if ((stopAdvertisingOptions != null)) {
                        data.writeInt(1);
                        stopAdvertisingOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_stopAdvertising), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopAdvertising(callBinder, callingPkg, advertisingId, stopAdvertisingOptions, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes an int and then a long before the receiver flag. Changing the Java type of
             * dutyMode or backgroundDutyCycle on only one side would change the byte count and
             * misalign the flag read in onTransact.
             */
            @Override
            public void setAdvertisingConfig(IBinder clientBinder, int dutyMode, long backgroundDutyCycle, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeInt(dutyMode);
                    data.writeLong(backgroundDutyCycle);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_setAdvertisingConfig), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAdvertisingConfig(clientBinder, dutyMode, backgroundDutyCycle, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes binder, package, service name, flagged StartDiscoveryOptions and flagged
             * receiver, in the order the startDiscovery case reads them.
             */
            @Override
            public void startDiscovery(IBinder clientBinder, String callingPkg, String serviceName, StartDiscoveryOptions startDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeString(serviceName);
                    if ((startDiscoveryOptions != null)) {
                        data.writeInt(1);
                        startDiscoveryOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_startDiscovery), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startDiscovery(clientBinder, callingPkg, serviceName, startDiscoveryOptions, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes binder, package, flagged StopDiscoveryOptions and flagged receiver, with no
             * service string, matching the stopDiscovery case.
             */
            @Override
            public void stopDiscovery(IBinder clientBinder, String callingPkg, StopDiscoveryOptions stopDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    if ((stopDiscoveryOptions != null)) {
                        data.writeInt(1);
                        stopDiscoveryOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_stopDiscovery), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopDiscovery(clientBinder, callingPkg, stopDiscoveryOptions, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Produces byte-for-byte the same parcel as setAdvertisingConfig. Only
             * TRANSACTION_setDiscoveryConfig tells the service which method to call.
             */
            @Override
            public void setDiscoveryConfig(IBinder clientBinder, int dutyMode, long backgroundDutyCycle, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeInt(dutyMode);
                    data.writeLong(backgroundDutyCycle);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_setDiscoveryConfig), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setDiscoveryConfig(clientBinder, dutyMode, backgroundDutyCycle, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * The listener goes over as its binder, or as a null binder when the listener is null.
             * No presence int is written, matching the single readStrongBinder in the Stub case.
             */
            @Override
            public void registerDiscoveryListener(IBinder clientBinder, String callingPkg, IDiscoveryListener discoveryListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeStrongBinder((((discoveryListener != null)) ? (discoveryListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_registerDiscoveryListener), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerDiscoveryListener(clientBinder, callingPkg, discoveryListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Same parcel as registerDiscoveryListener but under the unregister code. Passing the
             * same listener object yields the same binder on the service side.
             */
            @Override
            public void unregisterDiscoveryListener(IBinder clientBinder, String callingPkg, IDiscoveryListener discoveryListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeStrongBinder((((discoveryListener != null)) ? (discoveryListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_unregisterDiscoveryListener), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterDiscoveryListener(clientBinder, callingPkg, discoveryListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes binder, package and the int link type before the flagged receiver.
             */
            @Override
            public void startConnectionServer(IBinder clientBinder, String callingPkg, int linkType, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeInt(linkType);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_startConnectionServer), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startConnectionServer(clientBinder, callingPkg, linkType, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Same parcel shape as startConnectionServer, sent under the stop code.
             */
            @Override
            public void stopConnectionServer(IBinder clientBinder, String callingPkg, int linkType, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeInt(linkType);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_stopConnectionServer), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopConnectionServer(clientBinder, callingPkg, linkType, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes three strings in parameter order, then the flagged options, the listener's
             * binder and the flagged receiver. The Stub case reads them back in that order and
             * passes them on by position.
             */
            @Override
            public void requestConnection(String clientBinder, String callingPkg, String remoteAddr, ClientConnectionOptions clientConOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientBinder);
                    data.writeString(callingPkg);
                    data.writeString(remoteAddr);
                    if ((clientConOptions != null)) {
                        data.writeInt(1);
                        clientConOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((iClientConnectionListener != null)) ? (iClientConnectionListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_requestConnection), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestConnection(clientBinder, callingPkg, remoteAddr, clientConOptions, iClientConnectionListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Starts with the flagged LinkAddress rather than a string, then writes the remote id,
             * flagged options, listener binder and flagged receiver.
             */
            @Override
            public void requestConnectionbyAddress(LinkAddress linkAddress, String remoteId, ClientConnectionOptions connectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((linkAddress != null)) {
                        data.writeInt(1);
                        linkAddress.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeString(remoteId);
                    if ((connectionOptions != null)) {
                        data.writeInt(1);
                        connectionOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((iClientConnectionListener != null)) ? (iClientConnectionListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_requestConnectionbyAddress), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestConnectionbyAddress(linkAddress, remoteId, connectionOptions, iClientConnectionListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the id string, the int and the token bytes before the flagged receiver. A
             * null token is carried as null by writeByteArray, so the service sees null rather
             * than an empty array.
             */
            @Override
            public void confirmConnection(String remoteCid, int linkListenerType, byte[] verifyToken, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteCid);
                    data.writeInt(linkListenerType);
                    data.writeByteArray(verifyToken);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_confirmConnection), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().confirmConnection(remoteCid, linkListenerType, verifyToken, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes one string and one int before the flagged receiver, matching the two reads in
             * the setHeartbeatMode case.
             */
            @Override
            public void setHeartbeatMode(String remoteCid, int mTcpkeepAliveInterval, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteCid);
                    data.writeInt(mTcpkeepAliveInterval);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_setHeartbeatMode), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setHeartbeatMode(remoteCid, mTcpkeepAliveInterval, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes only the id string and the flagged receiver.
             */
            @Override
            public void refreshHeartbeat(String remoteCid, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteCid);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_refreshHeartbeat), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().refreshHeartbeat(remoteCid, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Same parcel shape as refreshHeartbeat, one string plus flagged receiver,
             * distinguished only by TRANSACTION_disconnect.
             */
            @Override
            public void disconnect(String remoteCid, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteCid);
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_disconnect), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnect(remoteCid, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes client binder, package, service id, flagged ServerConnectionOptions, the
             * listener's binder and the flagged receiver. These six values are read back in the
             * same order by the registerConnectionListener case.
             */
            @Override
            public void registerConnectionListener(IBinder clientBinder, String callingPkg, String serviceId, ServerConnectionOptions serverOptions, IServerConnectionListener listener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeString(serviceId);
                    if ((serverOptions != null)) {
                        data.writeInt(1);
                        serverOptions.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_registerConnectionListener), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerConnectionListener(clientBinder, callingPkg, serviceId, serverOptions, listener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes client binder, package and the listener's binder, with a null binder for a
             * null listener, before the flagged receiver.
             */
            @Override
            public void unregisterConnectionListener(IBinder clientBinder, String callingPkg, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(callingPkg);
                    data.writeStrongBinder((((iServerConnectionListener != null)) ? (iServerConnectionListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_unregisterConnectionListener), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterConnectionListener(clientBinder, callingPkg, iServerConnectionListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Copies the whole payload array into the parcel before sending, so the caller's array
             * is not shared with the service. Its length counts against the Binder transaction
             * buffer together with the other arguments.
             */
            @Override
            public void sendPayload(String remoteCid, byte[] payload, PayloadOptions payloadopt, ResultReceiver resultreceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteCid);
                    data.writeByteArray(payload);
                    if ((payloadopt != null)) {
                        data.writeInt(1);
                        payloadopt.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if ((resultreceiver != null)) {
                        data.writeInt(1);
                        resultreceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_sendPayload), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendPayload(remoteCid, payload, payloadopt, resultreceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Writes client binder, the string and the listener's binder before the flagged
             * receiver. The Stub case reads them back in that order.
             */
            @Override
            public void registerPayloadListener(IBinder clientBinder, String remoteCid, IPayloadListener payloadListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(remoteCid);
                    data.writeStrongBinder((((payloadListener != null)) ? (payloadListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_registerPayloadListener), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerPayloadListener(clientBinder, remoteCid, payloadListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
            /**
             * Same parcel as registerPayloadListener under the unregister code. The same listener
             * object maps to the same binder on the service side.
             */
            @Override
            public void unregisterPayloadListener(IBinder clientBinder, String remoteCid, IPayloadListener payloadListener, ResultReceiver resultReceiver) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientBinder);
                    data.writeString(remoteCid);
                    data.writeStrongBinder((((payloadListener != null)) ? (payloadListener.asBinder()) : (null)));
                    if ((resultReceiver != null)) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _result = mRemote.transact((Stub.TRANSACTION_unregisterPayloadListener), data, null, IBinder.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterPayloadListener(clientBinder, remoteCid, payloadListener, resultReceiver);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order, offsets 0
         * through 23 for the 24 methods. Client and service must agree on every value. For
         * example, TRANSACTION_disconnect is FIRST_CALL_TRANSACTION + 18, and a peer whose list
         * was shifted by one insertion would dispatch that code to a different method.
         */
        public static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getErrMsgMaps = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_RegisterService = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_startAdvertising = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_stopAdvertising = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_setAdvertisingConfig = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_startDiscovery = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_stopDiscovery = (IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_setDiscoveryConfig = (IBinder.FIRST_CALL_TRANSACTION + 8);
        public static final int TRANSACTION_registerDiscoveryListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        public static final int TRANSACTION_unregisterDiscoveryListener = (IBinder.FIRST_CALL_TRANSACTION + 10);
        public static final int TRANSACTION_startConnectionServer = (IBinder.FIRST_CALL_TRANSACTION + 11);
        public static final int TRANSACTION_stopConnectionServer = (IBinder.FIRST_CALL_TRANSACTION + 12);
        public static final int TRANSACTION_requestConnection = (IBinder.FIRST_CALL_TRANSACTION + 13);
        public static final int TRANSACTION_requestConnectionbyAddress = (IBinder.FIRST_CALL_TRANSACTION + 14);
        public static final int TRANSACTION_confirmConnection = (IBinder.FIRST_CALL_TRANSACTION + 15);
        public static final int TRANSACTION_setHeartbeatMode = (IBinder.FIRST_CALL_TRANSACTION + 16);
        public static final int TRANSACTION_refreshHeartbeat = (IBinder.FIRST_CALL_TRANSACTION + 17);
        public static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 18);
        public static final int TRANSACTION_registerConnectionListener = (IBinder.FIRST_CALL_TRANSACTION + 19);
        public static final int TRANSACTION_unregisterConnectionListener = (IBinder.FIRST_CALL_TRANSACTION + 20);
        public static final int TRANSACTION_sendPayload = (IBinder.FIRST_CALL_TRANSACTION + 21);
        public static final int TRANSACTION_registerPayloadListener = (IBinder.FIRST_CALL_TRANSACTION + 22);
        public static final int TRANSACTION_unregisterPayloadListener = (IBinder.FIRST_CALL_TRANSACTION + 23);
        /**
         * Installs the process-wide fallback used by Proxy when transact returns false. Once an
         * implementation is installed, every later call throws IllegalStateException, even one
         * passing null. Passing null before that installs nothing and returns false, so it does
         * not block a later real install.
         */
        public static boolean setDefaultImpl(com.xiaomi.continuity.netbus.INetBusService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } return false;
        }
        /**
         * Returns the installed fallback, or null when none is set. Each Proxy method calls this
         * once to test and once more to invoke.
         */
        public static com.xiaomi.continuity.netbus.INetBusService getDefaultImpl() { return Stub.Proxy.sDefaultImpl; }
    }
    /**
     * Default implementation for INetBusService methods.
     */
    public static class Default implements com.xiaomi.continuity.netbus.INetBusService {
/**
         * Ipc:1 getVersion
         */

        @Override
        public void getVersion(ResultReceiver resultReceiver) throws RemoteException {}

        /**
         * Like every method in Default, this body is empty and never touches resultReceiver. A
         * caller served by Default therefore gets no result callback at all.
         */
        @Override
        public void getErrMsgMaps(ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void RegisterService(IBinder clientBinder, String callingPkg, String serviceName, ResultReceiver resultReceiver) throws RemoteException {}
        /**
         * Ipc:4 startAdvertising
         */

        @Override
        public void startAdvertising(IBinder callBinder, String callingPkg, String advertisingId, StartAdvertisingOptions startAdvertisingOptions, byte[] serviceData, byte[] cselfData, ResultReceiver resultReceiver) throws RemoteException {}

        /**
         * When Default is installed through setDefaultImpl, a Proxy call whose transact returns
         * false completes without error and without any reply.
         */
        @Override
        public void stopAdvertising(IBinder callBinder, String callingpkg, String advertisingId, StopAdvertisingOptions stopAdvertisingOptions, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void setAdvertisingConfig(IBinder clientBinder, int dutyMode, long backgroundDutyCycle, ResultReceiver resultReceiver) throws RemoteException {}

        /**
         * Subclassing Default and overriding only the needed methods leaves all others as silent
         * no-ops, rather than forcing an implementation of all 24.
         */
        @Override
        public void startDiscovery(IBinder clientBinder, String callingPkg, String serviceName, StartDiscoveryOptions startDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void stopDiscovery(IBinder clientBinder, String callingPkg, StopDiscoveryOptions stopDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void setDiscoveryConfig(IBinder clientBinder, int dutyMode, long backgroundDutyCycle, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void registerDiscoveryListener(IBinder clientBinder, String callingPkg, IDiscoveryListener discoveryListener, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void unregisterDiscoveryListener(IBinder clientBinder, String callingPkg, IDiscoveryListener discoveryListener, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void startConnectionServer(IBinder clientBinder, String callingPkg, int linkType, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void stopConnectionServer(IBinder clientBinder, String callingPkg, int linkType, ResultReceiver resultReceiver) throws RemoteException {}

        /**
         * Parameters here are positional like everywhere else, so an override receives the three
         * strings in the slots onTransact fills from the parcel.
         */
        @Override
        public void requestConnection(String callingPkg, String remoteIpaddr, String remoteCid, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException {}
        @Override
        public void requestConnectionbyAddress(LinkAddress linkAddress, String remoteCid, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void confirmConnection(String remoteCid, int linkListenerType, byte[] verifyToken, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void setHeartbeatMode(String callingPkg, int heartbeatMode, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void refreshHeartbeat(String remoteCid, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void disconnect(String remoteCid, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void registerConnectionListener(IBinder clientBinder, String callingPkg, String serviceId, ServerConnectionOptions serverOptions, IServerConnectionListener listener, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void unregisterConnectionListener(IBinder clientBinder, String callingPkg, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException {}

        @Override
        public void sendPayload(String remoteCid, byte[] payload, PayloadOptions payloadopt, ResultReceiver resultreceiver) throws RemoteException {}
        @Override
        public void registerPayloadListener(IBinder clientBinder, String remoteCid, IPayloadListener payloadListener, ResultReceiver resultReceiver) throws RemoteException {}
        @Override
        public void unregisterPayloadListener(IBinder clientBinder, String remoteCid, IPayloadListener payloadListener, ResultReceiver resultReceiver) throws RemoteException {}
        /**
         * Returns null because Default has no Binder behind it. It cannot be handed to another
         * process and serves only as a local object, such as the Proxy fallback.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
