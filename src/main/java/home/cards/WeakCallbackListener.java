/*
 * Forwards item state changes from DownloadStateHelper to a CardController that is held weakly, so
 * registering this listener does not keep the controller alive.
 */
package home.cards;

import java.lang.ref.WeakReference;

import t8.CardController;

public class WeakCallbackListener implements DownloadStateHelper.ItemChangeListener {
    private final WeakReference<CardController> ref;

    public WeakCallbackListener(CardController callback) {
        this.ref = new WeakReference<>(callback);
    }

    @Override
    public void onStateChanged(String key, int oldState, int state) {
        CardController callback = this.ref.get();
        // Once the controller has been collected, state changes are silently dropped.
        if (callback != null)
            callback.handleStateChanged(key, oldState, state);
    }
}
