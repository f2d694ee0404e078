/*
 * Runnable that hands its stored context to FboJobService.configureJob on whatever thread runs it.
 */
package app.fbo;

import android.content.Context;

import com.miui.optimizecenter.storage.fbo.FboJobService;

public final class FboContextJobTask implements Runnable {
    public final Context context;

    public FboContextJobTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        FboJobService.configureJob(this.context);
    }
}
