/*
 * Runs a boolean preference read on the shared task scheduler and delivers the outcome through a
 * Handler bound to the main looper, so the callback always runs on the main thread whatever thread
 * called. Each call ends in exactly one callback: onResult with the stored or default value, or
 * onError if the read throws.
 */
package D2;

import android.os.Handler;
import android.os.Looper;

import app.settings.AppSettingsPrefs;
import melveNo.TaskScheduler;

/**
 * Reads a stored preference off the main thread and hands the value to the callback on the main
 * thread.
 */
public class PrefFetcher {

    public interface ResultCallback<T> {
        void onResult(T result);

        /**
         * -1 is the only code this class sends, and message is never null: a missing exception
         * message arrives as the text "null".
         */
        void onError(int code, String message);
    }

    public void getBooleanAsync(final String key, final boolean def, final ResultCallback<Boolean> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean value = AppSettingsPrefs.getBoolean(key, def);
                    // The try covers only the read and the post, so an exception thrown later
                    // inside onResult happens on the main thread and does not become an onError
                    // call.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(value);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }
}
