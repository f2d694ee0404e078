/*
 * Checks whether any activity handles the update-list action, using the context given at
 * construction; a null context gives false.
 */
package com.miui.norlania;

import android.content.Context;
import android.content.Intent;

/**
 * The app store's list of app updates, which the phone manager offers when updates wait.
 */
public class AppUpdateEntry {
    private final Context context;

    public AppUpdateEntry(Context context) {
        this.context = context;
    }

    /**
     * An installed app store can show the list.
     */
    public boolean isAvailable() {
        return context != null && new Intent("com.xiaomi.market.UPDATE_APP_LIST").resolveActivity(context.getPackageManager()) != null;
    }
}
