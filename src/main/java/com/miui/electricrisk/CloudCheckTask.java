/*
 * Runnable that refreshes the AI guard cloud data for the captured context when run.
 */
package com.miui.electricrisk;

import android.content.Context;

public final class CloudCheckTask implements Runnable {
    public final Context context;

    public CloudCheckTask(Context context) {
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiGuardCloudController.refreshCloudData(this.context);
    }
}
