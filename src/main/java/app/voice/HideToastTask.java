/*
 * Runnable that detaches the given ToastHelper's toast view when run.
 */
package app.voice;

public final class HideToastTask implements Runnable {
	public final ToastHelper helper;

	public HideToastTask(ToastHelper toastHelper) {
		this.helper = toastHelper;
	}

	public final void run() {
		ToastHelper.hideView(this.helper);
	}
}
