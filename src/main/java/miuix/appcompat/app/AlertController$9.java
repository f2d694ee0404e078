/*
 * Applies the decor view's current root window insets to the dialog panel when it is run,
 * typically from a posted callback.
 */
package miuix.appcompat.app;

import android.view.WindowInsets;

class AlertController$9 implements Runnable {
    final AlertController controller;

    AlertController$9(final AlertController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The root insets are null while the decor view is not attached, and then nothing is
        // updated.
        final WindowInsets rootWindowInsets = controller.mWindow.getDecorView().getRootWindowInsets();
        if (rootWindowInsets != null) {
            controller.updateDialogPanelByWindowInsets(rootWindowInsets);
        }
    }
}
