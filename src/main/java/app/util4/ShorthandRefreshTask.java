/*
 * Runnable that refreshes the shared shorthand flag through ShorthandObserver's static refresh.
 */
package app.util4;

public final class ShorthandRefreshTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        ShorthandObserver.refreshStatus();
    }
}
