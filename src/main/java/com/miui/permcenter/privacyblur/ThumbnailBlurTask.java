/*
 * Runnable that captures a flag and a Context at construction and, when run, passes both to
 * ThumbnailBlurUtils.refreshThumbnailBlur.
 */
package com.miui.permcenter.privacyblur;

import android.content.Context;

public final class ThumbnailBlurTask implements Runnable {
    public final boolean enabled;
    public final Context context;

    public ThumbnailBlurTask(boolean enabled, Context context) {
        this.enabled = enabled;
        this.context = context;
    }

    @Override
    public final void run() {
        ThumbnailBlurUtils.refreshThumbnailBlur(this.enabled, this.context);
    }
}
