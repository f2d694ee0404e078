/*
 * Passes a root view configuration change on to the controller's own onConfigurationChanged.
 */
package miuix.appcompat.app;

import android.content.res.Configuration;

import miuix.appcompat.internal.widget.DialogRootView;

class AlertController$4 implements DialogRootView.ConfigurationChangedCallback {
    final AlertController controller;

    AlertController$4(final AlertController controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration, final int width, final int height, final int oldWidth, final int oldHeight) {
        // The new and old width and height are ignored. Only the Configuration is passed on, with
        // both flags false.
        controller.onConfigurationChanged(configuration, false, false);
    }
}
