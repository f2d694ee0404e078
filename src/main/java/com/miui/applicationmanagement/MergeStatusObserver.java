/*
 * Waits for one change at the observed URI, then unregisters itself so it fires only once, and
 * asks its owning MergeStatusTask to send merge status using the stored context.
 */
package com.miui.applicationmanagement;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class MergeStatusObserver extends ContentObserver {
    final Context context;
    final AppManagementService.MergeStatusTask owner;

    MergeStatusObserver(AppManagementService.MergeStatusTask mergeStatusTask, Handler handler, Context context) {
        super(handler);
        this.owner = mergeStatusTask;
        this.context = context;
    }

    @Override
    public void onChange(boolean z) {
        super.onChange(z);
        // Unregistering before sending stops later changes from sending again.
        this.context.getContentResolver().unregisterContentObserver(this);
        Log.i("AppManagementService", "mergeStatus by CTA");
        this.owner.sendMergeStatus(this.context);
    }
}
