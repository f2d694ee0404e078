/*
 * Runnable that immediately shows the failure toast through ToastHelper.
 */
package tvm;

public final class StartTvmTask implements Runnable {

    @Override
    public final void run() {
        ToastHelper.showFailureToastNow();
    }
}
