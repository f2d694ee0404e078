/*
 * Runnable that immediately shows the busy toast through ToastHelper.
 */
package tvm;

public final class TimeoutTask implements Runnable {

    @Override
    public final void run() {
        ToastHelper.showBusyToastNow();
    }
}
