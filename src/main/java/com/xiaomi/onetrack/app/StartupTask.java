/*
 * Runnable that starts tracking in a fixed order: turn the PrivacyManager flag off, clean stored
 * stats, init then start the ApiClient, and last set up the EventDispatcher with the captured
 * context.
 */
package com.xiaomi.onetrack.app;

import android.content.Context;

import com.xiaomi.onetrack.api.ApiClient;
import com.xiaomi.onetrack.core.EventDispatcher;
import com.xiaomi.onetrack.core.StatsCleaner;
import com.xiaomi.onetrack.util.PrivacyManager;

class StartupTask implements Runnable{

    final Context context;
    final ReenableBackRunnable owner;

    StartupTask(ReenableBackRunnable outterClass,Context context){
        this.owner=outterClass;
        this.context=context;
    }
    @Override
    public void run() {
        PrivacyManager.getInstance().setEnabled(false);
        StatsCleaner.clean();
        ApiClient.getInstance().init();
        ApiClient.getInstance().start();
        EventDispatcher.init(context);
    }
}
