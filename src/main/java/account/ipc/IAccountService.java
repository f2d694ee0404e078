/*
 * Common contract for both transports; each call takes the remote binder as an argument rather
 * than storing it.
 */
package account.ipc;

import android.os.IBinder;
import android.os.RemoteException;

public interface IAccountService {

    String getSnsAccessToken(IBinder proxy, String sid) throws RemoteException;

    boolean invalidateSnsAccessToken(IBinder proxy, String accessTokenToInvalidate, String sid) throws RemoteException;
}
