/*
 * Chooses one IAccountService implementation once, when the class loads, and forwards both static
 * calls to it, passing along the caller's binder.
 */
package account.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import android.os.Build.VERSION;

public abstract class AccountServiceHelper {

    private static IAccountService impl;
    private static final int sdkInt;

    static {
        sdkInt = VERSION.SDK_INT;
        // API level 20 or higher gets AccountServiceProxy; older levels use the Parcel code in
        // AccountServiceBinder.
        if (sdkInt >= 20) {
            impl = new AccountServiceProxy();
        } else {
            impl = new AccountServiceBinder();
        }
    }

    public static String getSnsAccessToken(IBinder proxy, String sid) throws RemoteException {
        return impl.getSnsAccessToken(proxy, sid);
    }

    public static boolean invalidateSnsAccessToken(IBinder proxy, String accessTokenToInvalidate, String sid) throws RemoteException {
        return impl.invalidateSnsAccessToken(proxy, accessTokenToInvalidate, sid);
    }


}
