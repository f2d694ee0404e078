// Stand-in for the cloud SDK's IXiaomiAccountServiceProxy, written from its callers in this tree.
package com.xiaomi.micloudsdk.utils;

import android.os.IBinder;

/** Social-network tokens of the signed-in account. No account is signed in here. */
public class IXiaomiAccountServiceProxy {
    public static boolean invalidateSnsAccessToken(IBinder proxy, String accessToken, String sid) {
        return false;
    }

    public static String getSnsAccessToken(IBinder proxy, String sid) {
        return null;
    }
}
