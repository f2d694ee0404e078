/*
 * Supplies logging with identity values, a user agent, a version name, a log-printing switch, a
 * test-environment flag and an Android Context.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.content.Context;

public interface LoggerInfoProvider {
    public String getFuid() ;

    public String getGameId() ;

    public String getOAID() ;

    public String getUserAgent() ;

    public String getVersionName() ;

    public boolean printLog() ;

    public boolean isTestEnv() ;

    public Context getContext() ;
}
