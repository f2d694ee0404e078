/*
 * An AsyncTask that calls the callback's checkPassword with the stored type and password in
 * doInBackground, then hands the outcome to onResult in onPostExecute. The one callback does both
 * the check and the reporting.
 */
package app.lock.ui;

import android.os.AsyncTask;

/**
 * Checks an app-lock password of the given type off the main thread and reports the result on it.
 */
public class AsyncPasswordVerifier extends AsyncTask<Void, Void, Boolean> {
    /** checkPassword(type, password) runs in the background, onResult on the main thread. */
    public interface VerifyCallback {
        boolean checkPassword(String type, String password);

        void onResult(boolean success);
    }

    private final VerifyCallback callback;
    private final String password;
    private final String type;

    public AsyncPasswordVerifier(VerifyCallback callback, String password, String type) {
        this.callback = callback;
        this.password = password;
        this.type = type;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return this.callback.checkPassword(this.type, this.password);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A null result from the background step counts as failure instead of failing on unboxing.
        this.callback.onResult(Boolean.TRUE.equals(success));
    }
}
