/*
 * Forwards package change events from AppInstallHelper to a CardController that is held weakly, so
 * the listener list does not keep the controller alive.
 */
package home.cards;

import java.lang.ref.WeakReference;

import t8.CardController;

public class WeakPackageListener implements  AppInstallHelper.DataChangeListener {
    private final WeakReference<CardController> ref;

    public WeakPackageListener(CardController callback) {
        this.ref = new WeakReference<>(callback);
    }

    @Override
    public void onPackageChanged(String packageName) {
        CardController callback = (CardController)this.ref.get();
        // Once the controller has been collected, package changes are silently dropped.
        if (callback != null)
            callback.handlePackageChanged(packageName);
    }
}
