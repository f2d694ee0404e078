package account.ipc;

import android.os.IBinder;

/**
 * AccountServiceHelper chooses the implementation once, by SDK level.
 */
public interface IAccountService {

    String getSnsAccessToken(IBinder proxy, String sid);

    boolean invalidateSnsAccessToken(IBinder proxy, String accessTokenToInvalidate, String sid);
}
