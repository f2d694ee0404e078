/*
 * UiCallback that forwards each call to a listener held only by a weak reference, so keeping the
 * wrapper does not keep the listener alive. Once the listener is collected, every call does
 * nothing. The owner must keep its own strong reference to go on receiving callbacks.
 */
package ui;

import java.lang.ref.WeakReference;

public class WeakUiCallback implements UiCallback {

    private final WeakReference listenerRef;

    public WeakUiCallback(UiCallback listener) {
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void onConfirm() {
        UiCallback listener = (UiCallback) listenerRef.get();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onError(String error) {
        UiCallback listener = (UiCallback) listenerRef.get();
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onCancel() {
        UiCallback listener = (UiCallback) listenerRef.get();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
