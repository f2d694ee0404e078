/*
 * Keeps the result of the last background load and replays it. Starting the loader delivers any
 * cached value at once, then forces a fresh load only when the content changed or nothing is
 * cached. Stopping cancels the running load. Results are dropped after a reset and are passed on
 * only while the loader is started.
 */
package com.miui.common.tools;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class AsyncAppLoader extends AsyncTaskLoader {
    private Object mData;

    public AsyncAppLoader(Context context) {
        super(context);
    }

    @Override // androidx.loader.content.Loader
    public void deliverResult(Object data) {
        if (isReset()) {
            return;
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Returns null here, so unless a subclass overrides it, mData stays null and every start
     * forces another load.
     */
    public Object loadInBackground() {
        return null;
    }

    @Override // androidx.loader.content.AsyncTaskLoader
    protected Object onLoadInBackground() {
        Object data = super.onLoadInBackground();
        this.mData = data;
        return data;
    }

    @Override // androidx.loader.content.Loader
    protected void onStartLoading() {
        Object data = this.mData;
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || this.mData == null) {
            forceLoad();
        }
    }

    @Override // androidx.loader.content.Loader
    protected void onStopLoading() {
        cancelLoad();
    }
}
