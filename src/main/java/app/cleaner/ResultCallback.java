/*
 * Callback that receives one boolean and one int through onResult.
 */
package app.cleaner;

public interface ResultCallback {
    void onResult(boolean z, int i);
}
