/*
 * Runnable that refreshes the shared shorthand flag through ShorthandReceiver's static refresh.
 */
package app.util4;

public final class ShorthandRefreshTaskSecond implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        ShorthandReceiver.refreshStatus();
    }
}
