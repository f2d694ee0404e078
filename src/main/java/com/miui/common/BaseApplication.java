/*
 * Sets up the application's shared context and its density behaviour at startup. The context
 * holder is filled in attachBaseContext, and onCreate then sets the density flags before calling
 * the base class's onCreate.
 */
package com.miui.common;

import android.content.Context;
import android.util.Log;

import miuix.autodensity.AutoDensityConfig;
import miuix.autodensity.AutoDensityApplication;

public abstract class BaseApplication extends AutoDensityApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, ahead of onCreate, which already reads
        // the holder.
        AppContextHolder.init(this);
    }

    @Override
    public void onCreate() {
        // The remote process (the privacy centre's provider) runs without auto density.
        AppContextHolder.setWithoutAutoDensity(getProcessName().endsWith(":remote"));
        AppContextHolder.logMultiWindowInit();
        // Only builds below version 14 switch to the older density logic.
        if (!MiuiVersionUtils.isVersionAbove14()) {
            Log.i("SCBaseApplication", "onCreate: setUseDeprecatedDensityLogic true");
            AutoDensityConfig.setUseDeprecatedDensityLogic(true);
        }
        // Called last, after both density settings are in place.
        super.onCreate();
    }
}
