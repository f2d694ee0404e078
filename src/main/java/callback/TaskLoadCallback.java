/*
 * Delivers a finished task load's result or its error to the caller.
 */
package callback;

/** Result of an asynchronous task load; AutoTaskDbHelper calls it on the main thread. */
public interface TaskLoadCallback {
    void onSuccess(Object result);

    void onFail(Throwable error);
}
