/*
 * Runs computeResult on the AsyncTask background thread and passes its result to a callback on the
 * main thread. The callback is held only weakly, so a pending task does not keep it alive.
 * Subclasses supply computeResult.
 */
package app.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class BlurDataSource extends AsyncTask<Void, Void, Object> {

    private WeakReference<DataCallback> callbackRef;
    private boolean active;

    public BlurDataSource(DataCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Object doInBackground(Void... params) {
        return runTask(params);
    }

    protected Object runTask(Void... params) {
        return computeResult();
    }

    protected abstract Object computeResult();

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The result is dropped if the task was cancelled or the callback has already been
        // collected.
        if (!isCancelled() && null != callbackRef.get()) {
            callbackRef.get().onResult(o);
        }
    }

    public interface DataCallback<T> {
        void onResult(T result);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
