/*
 * Wraps one call so it can be handed to a thread or executor: run passes the stored file to the
 * activity's checkImageAndNotify on whatever thread runs the task.
 */
package com.miui.zman.ui;

import java.io.File;

/** Reads the picture's location and camera details off the main thread. */
public final class ImageCheckTask implements Runnable {
    public final PrivacyProtectSettingsActivity activity;
    public final File file;

    public ImageCheckTask(PrivacyProtectSettingsActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        this.activity.checkImageAndNotify(this.file);
    }
}
