/*
 * Runnable that, when run, calls showTrialDialogFromStatus on the TrialStatusCallback it was built
 * with.
 */
package com.miui.gamebooster.customview;

import com.miui.soltezo.customview.TrialStatusCallback;

public final class RefreshRunnable implements Runnable {
    public final TrialStatusCallback callback;

    public RefreshRunnable(TrialStatusCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.showTrialDialogFromStatus();
    }
}
