/*
 * Keeps the parent's interface but sends both calls to the imported static proxy utility instead
 * of hand-built Parcels; its overrides declare no RemoteException.
 */
package account.ipc;

import android.os.IBinder;

import com.xiaomi.micloudsdk.utils.IXiaomiAccountServiceProxy;

class AccountServiceProxy extends AccountServiceBinder {


    @Override
    public boolean invalidateSnsAccessToken(IBinder proxy, String accessTokenToInvalidate, String sid) {
        return IXiaomiAccountServiceProxy.invalidateSnsAccessToken(proxy, accessTokenToInvalidate, sid);
    }

    @Override
    public String getSnsAccessToken(IBinder proxy, String sid) {
        return IXiaomiAccountServiceProxy.getSnsAccessToken(proxy, sid);
    }
}
