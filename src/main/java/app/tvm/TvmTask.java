/*
 * A Runnable that holds a TvmManager and a handle, and when run passes both to the static
 * TvmManager.showDownloadToast.
 */
package app.tvm;

import com.miui.tvm.TvmManager;

public final class TvmTask implements Runnable {
    public final TvmManager tvmManager;
    public final long handle;

    public TvmTask(TvmManager tvmManager, long handle) {
        this.tvmManager = tvmManager;
        this.handle = handle;
    }

    @Override
    public final void run() {
        TvmManager.showDownloadToast(tvmManager , handle);
    }
}
