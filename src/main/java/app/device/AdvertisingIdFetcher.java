/*
 * Reads an identifier string from a bound remote service over raw Binder calls. fetchAdvertisingId
 * binds with an intent limited to one package. ServiceBinderConnection then hands the binder from
 * the connection callback to the waiting caller through a one-slot queue. AdvertisingIdInterface
 * sends one transaction and reads back a string. The caller blocks until the binder arrives, so
 * fetchAdvertisingId must not run on the thread that delivers onServiceConnected, which is the
 * main thread by default, or it waits forever.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class AdvertisingIdFetcher {

    /**
     * One-shot bridge between the asynchronous bind callback and a blocking reader; the queue's
     * capacity of one holds the single binder that is delivered.
     */
    private static final class ServiceBinderConnection implements ServiceConnection {
        boolean connected;
        private final LinkedBlockingQueue binderQueue;

        private ServiceBinderConnection() {
            this.connected = false;
            this.binderQueue = new LinkedBlockingQueue(1);
        }

        // Blocks until the service delivers its binder; may only be called once.
        public IBinder takeBinder() throws InterruptedException {
            // The flag makes a second call throw instead of waiting for another put.
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return (IBinder) this.binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put blocks while the slot is still full, for example on a reconnect before the
                // first binder was taken; an interrupt drops the binder without notice.
                this.binderQueue.put(iBinder);
            } catch (InterruptedException unused) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    private static final class AdvertisingIdInterface implements IInterface {
        private IBinder remote;

        public AdvertisingIdInterface(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * The request holds only the interface token, so the remote method takes no arguments;
         * readException rethrows any exception the service reported before the string is read.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel parcelObtain = Parcel.obtain();
            Parcel parcelObtain2 = Parcel.obtain();
            try {
                parcelObtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, parcelObtain, parcelObtain2, 0);
                parcelObtain2.readException();
                return parcelObtain2.readString();
            } finally {
                // Both parcels return to the pool whether the transaction succeeds or throws.
                parcelObtain2.recycle();
                parcelObtain.recycle();
            }
        }
    }

    public static String fetchAdvertisingId(Context context) {
        ServiceBinderConnection serviceBinderConnection = new ServiceBinderConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        String advertisingId = null;
        // Flag 1 is BIND_AUTO_CREATE, so the service is created if needed; when bindService
        // returns false, no unbind happens and the result stays null.
        if (context.bindService(intent, serviceBinderConnection, 1)) {
            try {
                try {
                    // Any failure, including an interrupt while waiting or a RemoteException, is
                    // swallowed and null is returned.
                    advertisingId = new AdvertisingIdInterface(serviceBinderConnection.takeBinder()).getAdvertisingId();
                } catch (Exception unused) {
                }
            } finally {
                // Unbinding runs whenever the bind succeeded, even after an exception, so the
                // connection is not left open.
                context.unbindService(serviceBinderConnection);
            }
        }
        return advertisingId;
    }
}
