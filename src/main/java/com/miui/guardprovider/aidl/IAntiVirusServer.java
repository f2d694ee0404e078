/*
 * Carries calls for a remote scanning service across process boundaries through the Android
 * binder. A caller turns an IBinder into an IAntiVirusServer with Stub.asInterface, which hands
 * back the object itself when the service lives in the same process and otherwise wraps the binder
 * in AntiVirusServerProxy. The proxy writes the interface token and each argument into a Parcel,
 * sends it under a fixed transaction code, then reads an exception header and the result. On the
 * service side, Stub.onTransact reads the same fields in the same order, calls the abstract method
 * and writes the reply. The DESCRIPTOR and transaction codes at the end are the contract both
 * sides must share, and Default supplies inert return values.
 */
package com.miui.guardprovider.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declared here throws RemoteException because a proxy caller may be talking to
 * another process whose binder can die mid-call; local implementations such as Default may drop
 * the throws clause since they never cross a process.
 */
public interface IAntiVirusServer extends IInterface {

    /**
     * Service implementations extend Stub and supply the interface methods; Stub itself only
     * unpacks incoming Parcels, calls those methods and packs the replies. As a member of an
     * interface it is implicitly public and static, so callers outside the package can subclass it
     * and reach asInterface.
     */
    @SuppressWarnings("unused")
    static abstract class Stub extends Binder implements IAntiVirusServer {

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it again, so same-process callers skip marshalling; a subclass constructor that
         * bypassed this would force every caller through the proxy path.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements this interface, and otherwise a new AntiVirusServerProxy. A fresh proxy
         * is built on each remote call of this method, so two results for the same binder are
         * different objects.
         */
        public static IAntiVirusServer asInterface(IBinder iBinder) {
            if (iBinder == null) return null;
            IInterface iface =
                    iBinder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface only answers for a binder that registered DESCRIPTOR in this
            // process; any other binder, including one from another process, ends up wrapped by
            // the proxy.
            return ((iface != null) && (iface instanceof IAntiVirusServer))
                    ? (IAntiVirusServer) iface
                    : new AntiVirusServerProxy(iBinder);
        }

        /**
         * Dispatches one incoming call: the code picks the method, the request Parcel supplies its
         * arguments in the exact order the proxy wrote them, and the response gets an exception
         * header followed by any result. Returning true tells the binder framework the code was
         * handled.
         */
        @Override
        public boolean onTransact(int i, Parcel request, Parcel response, int flags) throws RemoteException {
            // The range 0x01 to 0xFFFFFF matches IBinder.FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION, so every method code from this interface has its interface
            // token checked, while framework codes such as INTERFACE_TRANSACTION fall outside and
            // skip the check. enforceInterface throws SecurityException when the token in the
            // request differs from DESCRIPTOR.
            if (i >= 0x01 && i <= 0xFFFFFF) {
                request.enforceInterface(DESCRIPTOR);
            }

            switch (i) {
                // Answers a descriptor query from the framework; the reply holds only the string,
                // with no exception header, and no token was enforced for this code.
                case IBinder.INTERFACE_TRANSACTION:
                    response.writeString(DESCRIPTOR);
                    return true;
                // Reads the string array, then the observer binder, then the flag, which is
                // exactly the write order in the proxy's scanFiles; changing either side alone
                // makes every later read land on the wrong bytes.
                case TRANSACTION_scanFiles: {
                    String[] paths = request.createStringArray();
                    // A caller that sent a null observer yields a null binder here, and
                    // asInterface then passes null on to scanFiles, so implementations must accept
                    // a missing observer.
                    IVirusObserver observer = IVirusObserver.Stub.asInterface(request.readStrongBinder());
                    // Booleans travel as ints; any nonzero value counts as true, so 1, -1 or 7
                    // from a caller all read as true.
                    boolean scanInBackground = (request.readInt() != 0);

                    int result = scanFiles(paths, observer, scanInBackground);
                    // The exception header must precede the result because the proxy calls
                    // readException before reading the int; writing the result first would make
                    // the proxy read the result as the header.
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                // Reads the action string then the enable flag, matching the proxy's
                // setScanEnabled; the reply carries only the exception header because the method
                // returns nothing.
                case TRANSACTION_setScanEnabled: {
                    String action = request.readString();
                    boolean enable = (request.readInt() != 0);

                    setScanEnabled(action, enable);
                    response.writeNoException();
                    break;
                }
                case TRANSACTION_isAppWhitelisted: {
                    String packageName = request.readString();

                    boolean result = isAppWhitelisted(packageName);
                    response.writeNoException();
                    // Encodes the result as 1 or 0, which the proxy turns back into a boolean with
                    // a nonzero test.
                    response.writeInt((result ? 1 : 0));
                    break;
                }
                case TRANSACTION_isFileSafe: {
                    String path = request.readString();

                    boolean result = isFileSafe(path);
                    response.writeNoException();
                    response.writeInt((result ? 1 : 0));
                    break;
                }
                // The mode int is read and passed straight through with no range check, so
                // whatever the caller sent reaches setScanMode unchanged.
                case TRANSACTION_setScanMode: {
                    setScanMode(request.readInt());
                    response.writeNoException();
                    break;
                }
                // Unregister and register read the observer the same way; the int each returns
                // travels back unchanged, and its meaning is left to the implementation.
                case TRANSACTION_unregisterObserver: {
                    IVirusObserver observer = IVirusObserver.Stub.asInterface(request.readStrongBinder());

                    int result = unregisterObserver(observer);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                case TRANSACTION_registerObserver: {
                    IVirusObserver observer = IVirusObserver.Stub.asInterface(request.readStrongBinder());

                    int result = registerObserver(observer);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                // This case has no braces but declares no locals, so it adds nothing to the scope
                // shared by the rest of the switch.
                case TRANSACTION_setProtectionLevel:
                    setProtectionLevel(request.readInt());
                    response.writeNoException();
                    break;
                // The request carries only the interface token, so no reads happen before the
                // call; a null version string is written and comes back as null on the proxy side.
                case TRANSACTION_getVersion: {
                    String version = getVersion();
                    response.writeNoException();
                    response.writeString(version);
                    break;
                }
                case TRANSACTION_getVirusInfo: {
                    String path = request.readString();

                    String virusInfo = getVirusInfo(path);
                    response.writeNoException();
                    response.writeString(virusInfo);
                    break;
                }
                // A null array from getTrustedApps is written as a null marker and comes back to
                // the proxy as null rather than an empty array.
                case TRANSACTION_getTrustedApps: {
                    String[] trustedApps = getTrustedApps();
                    response.writeNoException();
                    response.writeStringArray(trustedApps);
                    break;
                }
                // The four Wi-Fi cases share one layout of string then observer binder, except
                // checkWifiWithSsid, which appends a second string after the observer.
                case TRANSACTION_detectWifiSecurity: {
                    String bssid = request.readString();
                    IWifiDetectObserver observer = IWifiDetectObserver.Stub.asInterface(request.readStrongBinder());

                    int result = detectWifiSecurity(bssid, observer);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                case TRANSACTION_detectWifiRisk: {
                    String bssid = request.readString();
                    IWifiDetectObserver observer = IWifiDetectObserver.Stub.asInterface(request.readStrongBinder());

                    int result = detectWifiRisk(bssid, observer);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                // Reads ssid, then the observer binder, then bssid, which matches the proxy's
                // write order even though the observer sits between the two strings; the order of
                // reads here, not the parameter names, decides which string lands in which
                // argument.
                case TRANSACTION_checkWifiWithSsid: {
                    String ssid = request.readString();
                    IWifiDetectObserver observer = IWifiDetectObserver.Stub.asInterface(request.readStrongBinder());
                    String bssid = request.readString();

                    int result = checkWifiWithSsid(ssid, observer, bssid);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                case TRANSACTION_checkWifi: {
                    String bssid = request.readString();
                    IWifiDetectObserver observer = IWifiDetectObserver.Stub.asInterface(request.readStrongBinder());

                    int result = checkWifi(bssid, observer);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                // No arguments are read; the array is written with its length first so the proxy
                // can rebuild it with createStringArray.
                case TRANSACTION_getVirusList: {
                    String[] virusList = getVirusList();
                    response.writeNoException();
                    response.writeStringArray(virusList);
                    break;
                }
                case TRANSACTION_getVirusName: {
                    String signature = request.readString();

                    String virusName = getVirusName(signature);
                    response.writeNoException();
                    response.writeString(virusName);
                    break;
                }
                // The count goes back as a plain int with no further encoding.
                case TRANSACTION_getVirusCount: {
                    int count = getVirusCount();
                    response.writeNoException();
                    response.writeInt(count);
                    break;
                }
                case TRANSACTION_isScanning: {
                    boolean scanning = isScanning();
                    response.writeNoException();
                    response.writeInt((scanning ? 1 : 0));
                    break;
                }
                // The flag read after the observer is passed as foreground; the reply carries only
                // the exception header.
                case TRANSACTION_scanWithObserver: {
                    IVirusObserver observer = IVirusObserver.Stub.asInterface(request.readStrongBinder());
                    boolean foreground = (request.readInt() != 0);
                    scanWithObserver(observer, foreground);
                    response.writeNoException();
                    break;
                }
                // createStringArrayList yields a null list when the caller sent null, so
                // filterSafePackages can receive null as well as an empty list.
                case TRANSACTION_filterSafePackages: {
                    List<String> packageNames = request.createStringArrayList();

                    List<String> result = filterSafePackages(packageNames);
                    response.writeNoException();
                    response.writeStringList(result);
                    break;
                }
                // Without braces, risk and level are in scope for every case that follows in this
                // switch, so no later case may declare a local with either name.
                case TRANSACTION_setRiskLevel:
                    String risk = request.readString();
                    int level = request.readInt();

                    setRiskLevel(risk, level);
                    response.writeNoException();
                    break;
                // Reads and writes the same list layout as filterSafePackages; only the
                // transaction code separates the two calls.
                case TRANSACTION_filterPackages: {
                    List<String> packageNames = request.createStringArrayList();
                    List<String> result = filterPackages(packageNames);
                    response.writeNoException();
                    response.writeStringList(result);
                    break;
                }
                // Same layout as scanFiles with one extra int appended at the end, so the first
                // three fields keep the scanFiles order and the flags int must be read last.
                case TRANSACTION_scanFilesWithFlags: {
                    String[] paths = request.createStringArray();
                    IVirusObserver observer = IVirusObserver.Stub.asInterface(request.readStrongBinder());
                    boolean scanInBackground = (request.readInt() != 0);
                    int scanFlags = request.readInt();

                    int result = scanFilesWithFlags(paths, observer, scanInBackground, scanFlags);
                    response.writeNoException();
                    response.writeInt(result);
                    break;
                }
                // Codes not listed here go to Binder.onTransact, which handles the framework's own
                // codes and returns false for any it does not know.
                default:
                    return super.onTransact(i, request, response, flags);
            }

            // Reached by every case that ends in break, marking the call as handled after its
            // reply has been written.
            return true;
        }

        /**
         * A Stub is its own binder, so handing it to another process sends this very object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        // Client-side proxy that marshals calls to the remote binder.
        private static class AntiVirusServerProxy implements IAntiVirusServer {
            /**
             * The binder of the remote service; every proxy method sends its call through it, and
             * asBinder returns it so the proxy can be passed on as that same binder.
             */
            private IBinder remote;

            AntiVirusServerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int scanFiles(String[] paths, IVirusObserver observer, boolean scanInBackground) throws RemoteException {
                // Both Parcels come from the framework's pool via obtain and go back to it in the
                // finally block, so each call leaves no Parcel behind even when transact or
                // readException throws.
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    // The token must be the first thing written, since onTransact checks it with
                    // enforceInterface before reading any argument.
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeStringArray(paths);
                    // writeStrongInterface writes the observer's binder, or a null binder when
                    // observer is null, and the service side turns that back into null through
                    // asInterface.
                    request.writeStrongInterface(observer);
                    request.writeInt(scanInBackground ? 1 : 0);
                    // Flags 0 makes this a two-way call: transact blocks until the service has
                    // filled the response, which is why the result can be read right after.
                    remote.transact(TRANSACTION_scanFiles, request, response, 0);
                    // readException consumes the header written by writeNoException and rethrows
                    // any exception the service wrote in its place, so a service-side failure
                    // surfaces here instead of as a bogus result.
                    response.readException();
                    return response.readInt();
                } finally {
                    // The Parcels must not be touched after recycle, so the result is read inside
                    // the try before this block runs.
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public void setScanEnabled(String action, boolean enable) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(action);
                    request.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_setScanEnabled, request, response, 0);
                    response.readException();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public boolean isAppWhitelisted(String packageName) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(packageName);
                    remote.transact(TRANSACTION_isAppWhitelisted, request, response, 0);
                    response.readException();
                    // The service writes 1 or 0, and the nonzero test rebuilds the boolean; an int
                    // other than 0 would also read as true.
                    return response.readInt() != 0;
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public boolean isFileSafe(String path) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(path);
                    remote.transact(TRANSACTION_isFileSafe, request, response, 0);
                    response.readException();
                    return response.readInt() != 0;
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public void setScanMode(int mode) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // The mode int is sent as is; any range rule is up to the service.
                    request.writeInt(mode);
                    remote.transact(TRANSACTION_setScanMode, request, response, 0);
                    response.readException();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int unregisterObserver(IVirusObserver observer) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeStrongInterface(observer);
                    remote.transact(TRANSACTION_unregisterObserver, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int registerObserver(IVirusObserver observer) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Registration passes the observer's binder to the service, which can then
                    // call back into this process through it.
                    request.writeStrongInterface(observer);
                    remote.transact(TRANSACTION_registerObserver, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public void setProtectionLevel(int level) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(level);
                    remote.transact(TRANSACTION_setProtectionLevel, request, response, 0);
                    response.readException();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVersion, request, response, 0);
                    response.readException();
                    // readString returns null when the service wrote a null string.
                    return response.readString();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String getVirusInfo(String path) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(path);
                    remote.transact(TRANSACTION_getVirusInfo, request, response, 0);
                    response.readException();
                    return response.readString();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String[] getTrustedApps() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTrustedApps, request, response, 0);
                    response.readException();
                    // createStringArray returns null when the service wrote a null array, so
                    // callers must handle null as well as an empty array.
                    return response.createStringArray();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int detectWifiSecurity(String bssid, IWifiDetectObserver observer) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(bssid);
                    request.writeStrongInterface(observer);
                    remote.transact(TRANSACTION_detectWifiSecurity, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int detectWifiRisk(String bssid, IWifiDetectObserver observer) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(bssid);
                    request.writeStrongInterface(observer);
                    remote.transact(TRANSACTION_detectWifiRisk, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int checkWifiWithSsid(String ssid, IWifiDetectObserver observer, String bssid) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // ssid is written before the observer and bssid after it; onTransact reads
                    // them back in the same order, so the two strings must not be swapped.
                    request.writeString(ssid);
                    request.writeStrongInterface(observer);
                    request.writeString(bssid);
                    remote.transact(TRANSACTION_checkWifiWithSsid, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int checkWifi(String bssid, IWifiDetectObserver observer) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(bssid);
                    request.writeStrongInterface(observer);
                    remote.transact(TRANSACTION_checkWifi, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String[] getVirusList() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVirusList, request, response, 0);
                    response.readException();
                    return response.createStringArray();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String getVirusName(String signature) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(signature);
                    remote.transact(TRANSACTION_getVirusName, request, response, 0);
                    response.readException();
                    return response.readString();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int getVirusCount() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVirusCount, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public boolean isScanning() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isScanning, request, response, 0);
                    response.readException();
                    // isScanning sends only the token and reads back one int turned into a
                    // boolean.
                    return response.readInt() != 0;
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public void scanWithObserver(IVirusObserver observer, boolean foreground) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeStrongInterface(observer);
                    // The flag travels as 1 or 0; onTransact treats any nonzero value as true.
                    request.writeInt(foreground ? 1 : 0);
                    remote.transact(TRANSACTION_scanWithObserver, request, response, 0);
                    response.readException();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public List<String> filterSafePackages(List<String> packageNames) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes a null marker for a null list, and the service side
                    // reads that back as null.
                    request.writeStringList(packageNames);
                    remote.transact(TRANSACTION_filterSafePackages, request, response, 0);
                    response.readException();
                    // createStringArrayList returns a new list, or null when the service wrote a
                    // null list.
                    return response.createStringArrayList();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public void setRiskLevel(String risk, int level) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(risk);
                    // The risk string goes before the level int, matching the read order in
                    // onTransact.
                    request.writeInt(level);
                    remote.transact(TRANSACTION_setRiskLevel, request, response, 0);
                    response.readException();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public List<String> filterPackages(List<String> packageNames) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeStringList(packageNames);
                    remote.transact(TRANSACTION_filterPackages, request, response, 0);
                    response.readException();
                    return response.createStringArrayList();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int scanFilesWithFlags(String[] paths, IVirusObserver observer, boolean scanInBackground, int flags) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeStringArray(paths);
                    request.writeStrongInterface(observer);
                    request.writeInt(scanInBackground ? 1 : 0);
                    // The flags int is written last, after the boolean, matching the four reads in
                    // the scanFilesWithFlags case of onTransact.
                    request.writeInt(flags);
                    remote.transact(TRANSACTION_scanFilesWithFlags, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }
        }
    }

    int scanFiles(String[] paths, IVirusObserver observer, boolean scanInBackground) throws RemoteException;

    void setScanEnabled(String action, boolean enable) throws RemoteException;

    boolean isAppWhitelisted(String packageName) throws RemoteException;

    boolean isFileSafe(String path) throws RemoteException;

    void setScanMode(int mode) throws RemoteException;

    int unregisterObserver(IVirusObserver observer) throws RemoteException;

    int registerObserver(IVirusObserver observer) throws RemoteException;

    void setProtectionLevel(int level) throws RemoteException;

    String getVersion() throws RemoteException;

    @SuppressWarnings("unused")
    String getVirusInfo(String path) throws RemoteException;

    String[] getTrustedApps() throws RemoteException;

    @SuppressWarnings("unused")
    int detectWifiSecurity(String bssid, IWifiDetectObserver observer) throws RemoteException;

    @SuppressWarnings("unused")
    int detectWifiRisk(String bssid, IWifiDetectObserver observer) throws RemoteException;

    @SuppressWarnings("unused")
    int checkWifiWithSsid(String ssid, IWifiDetectObserver observer, String bssid) throws RemoteException;

    @SuppressWarnings("unused")
    int checkWifi(String bssid, IWifiDetectObserver observer) throws RemoteException;

    String[] getVirusList() throws RemoteException;

    String getVirusName(String signature) throws RemoteException;

    @SuppressWarnings("unused")
    int getVirusCount() throws RemoteException;

    boolean isScanning() throws RemoteException;

    void scanWithObserver(IVirusObserver observer, boolean foreground) throws RemoteException;

    List<String> filterSafePackages(List<String> packageNames) throws RemoteException;

    void setRiskLevel(String risk, int level) throws RemoteException;

    List<String> filterPackages(List<String> packageNames) throws RemoteException;

    int scanFilesWithFlags(String[] paths, IVirusObserver observer, boolean scanInBackground, int flags) throws RemoteException;

    /**
     * An implementation that does nothing: every method returns 0, false or null and never throws,
     * so code holding a Default gets inert answers with no binder behind them.
     */
    @SuppressWarnings("unused")
    static class Default implements IAntiVirusServer {

        @Override
        public IBinder asBinder() {
            // Returns null because there is no binder behind this implementation, so a Default
            // cannot be sent to another process.
            return null;
        }

        @Override
        public int scanFiles(String[] paths, IVirusObserver observer, boolean scanInBackground) {
            // The int, boolean and reference methods of Default return 0, false and null
            // respectively, and the void ones do nothing.
            return 0;
        }

        @Override
        public void setScanEnabled(String action, boolean enable) {
        }

        @Override
        public boolean isAppWhitelisted(String packageName) {
            return false;
        }

        @Override
        public boolean isFileSafe(String path) {
            return false;
        }

        @Override
        public void setScanMode(int mode) {
        }

        @Override
        public int unregisterObserver(IVirusObserver observer) {
            return 0;
        }

        @Override
        public int registerObserver(IVirusObserver observer) {
            return 0;
        }

        @Override
        public void setProtectionLevel(int level) {
        }

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public String getVirusInfo(String path) {
            return null;
        }

        @Override
        public String[] getTrustedApps() {
            return null;
        }

        @Override
        public int detectWifiSecurity(String bssid, IWifiDetectObserver observer) {
            return 0;
        }

        @Override
        public int detectWifiRisk(String bssid, IWifiDetectObserver observer) {
            return 0;
        }

        @Override
        public int checkWifiWithSsid(String ssid, IWifiDetectObserver observer, String bssid) {
            return 0;
        }

        @Override
        public int checkWifi(String bssid, IWifiDetectObserver observer) {
            return 0;
        }

        @Override
        public String[] getVirusList() {
            return null;
        }

        @Override
        public String getVirusName(String signature) {
            return null;
        }

        @Override
        public int getVirusCount() {
            return 0;
        }

        @Override
        public boolean isScanning() {
            return false;
        }

        @Override
        public void scanWithObserver(IVirusObserver observer, boolean foreground) {
        }

        @Override
        public List<String> filterSafePackages(List<String> packageNames) {
            return null;
        }

        @Override
        public void setRiskLevel(String risk, int level) {
        }

        @Override
        public List<String> filterPackages(List<String> packageNames) {
            return null;
        }

        @Override
        public int scanFilesWithFlags(String[] paths, IVirusObserver observer, boolean scanInBackground, int flags) {
            return 0;
        }
    }

    /**
     * Written as the interface token by every proxy call, checked by enforceInterface in
     * onTransact, registered by the Stub constructor and returned for INTERFACE_TRANSACTION; both
     * processes must use the identical string.
     */
    static final String DESCRIPTOR = "com.miui.guardprovider.aidl.IAntiVirusServer";

    /**
     * Codes run consecutively from IBinder.FIRST_CALL_TRANSACTION, which is 1, so scanFiles is 1,
     * getVersion is 1 + 8 = 9 and scanFilesWithFlags is 1 + 23 = 24. Both sides dispatch on these
     * numbers alone, so inserting or reordering an entry shifts every later code and breaks calls
     * between builds that disagree.
     */
    static final int TRANSACTION_scanFiles = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_setScanEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_isAppWhitelisted = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_isFileSafe = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_setScanMode = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_unregisterObserver = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_registerObserver = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_setProtectionLevel = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_getVirusInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_getTrustedApps = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_detectWifiSecurity = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_detectWifiRisk = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_checkWifiWithSsid = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_checkWifi = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_getVirusList = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_getVirusName = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int TRANSACTION_getVirusCount = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int TRANSACTION_isScanning = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int TRANSACTION_scanWithObserver = IBinder.FIRST_CALL_TRANSACTION + 19;
    static final int TRANSACTION_filterSafePackages = IBinder.FIRST_CALL_TRANSACTION + 20;
    static final int TRANSACTION_setRiskLevel = IBinder.FIRST_CALL_TRANSACTION + 21;
    static final int TRANSACTION_filterPackages = IBinder.FIRST_CALL_TRANSACTION + 22;
    /**
     * The highest code, 24, stays far inside the 0xFFFFFF limit checked in onTransact, so every
     * code here has its interface token enforced.
     */
    static final int TRANSACTION_scanFilesWithFlags = IBinder.FIRST_CALL_TRANSACTION + 23;
}
