/*
 * Wraps a captured list and a FileListObserver as a Runnable, so the updateList call can be queued
 * and run later on whatever thread runs it.
 */
package com.miui.optimizecenter.storage;

import java.util.List;

/**
 * Passes the captured list to the holder's updateList when run.
 */
public final class PublicFileListRunnable implements Runnable {
    public final StoragePublicFileListActivity.FileListObserver holder;
    public final List files;

    public PublicFileListRunnable(StoragePublicFileListActivity.FileListObserver holder, List files) {
        this.holder = holder;
        this.files = files;
    }

    @Override
    public final void run() {
        holder.updateList(files);
    }
}
