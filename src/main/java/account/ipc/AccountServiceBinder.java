/*
 * Sends the two token calls over a raw Binder: each method writes the interface descriptor and its
 * string arguments into a pooled Parcel, makes a blocking transact on the caller's binder,
 * rethrows any exception the remote side reported, and reads the result from the reply.
 */
package account.ipc;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.Parcel;

class AccountServiceBinder implements IAccountService {

    @Override
    public boolean invalidateSnsAccessToken(IBinder proxy, String accessTokenToInvalidate, String sid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean bReply = false;
        try {
            _data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
            _data.writeString(accessTokenToInvalidate);
            _data.writeString(sid);
            // Flags 0 makes this a two-way call that blocks until the reply Parcel is filled.
            proxy.transact(11, _data, _reply, 0);
            _reply.readException();
            // The result arrives as an int; any nonzero value reads as true.
            bReply = 0 != _reply.readInt();
            return bReply;

        } finally {
            // Recycled in finally so both Parcels go back to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String getSnsAccessToken(IBinder proxy, String sid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result = null;
        try {
            _data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
            _data.writeString(sid);
            proxy.transact(10, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
