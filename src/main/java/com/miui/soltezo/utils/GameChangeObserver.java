/*
 * Content observer that, on each change notification, logs it and passes the stored utils instance
 * to GameBoxVisionEnhanceUtils.handleGamePkgChange through TaskScheduler.runSingle instead of
 * calling it inline.
 */
package com.miui.soltezo.utils;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class GameChangeObserver extends ContentObserver {
    final GameBoxVisionEnhanceUtils utils;

    GameChangeObserver(GameBoxVisionEnhanceUtils utils, Handler handler) {
        // The handler sets the thread that onChange is delivered on.
        super(handler);
        this.utils = utils;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.i("GameBoxVisionEnhanceUtils", "on Game PkgName Change..");
        // Handle the package change off the observer's thread
        melveNo.TaskScheduler.getInstance().runSingle(new Runnable() {
            @Override public void run() {
                GameBoxVisionEnhanceUtils.handleGamePkgChange(utils);
            }
        });
    }
}
