/*
 * Re-fits the dialog after a layout change: it resizes the root view in immersive mode, then
 * rebalances the buttons against the content panel.
 */
package miuix.appcompat.app;

import android.view.ViewGroup;

import miuix.appcompat.R;

class AlertController$5 implements Runnable {
    final AlertController controller;

    AlertController$5(final AlertController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The root view size is only recomputed when the dialog is immersive; otherwise it is left
        // as laid out.
        if (controller.isDialogImmersive()) {
            controller.updateRootViewSize(controller.mDialogRootView);
        }
        final ViewGroup viewGroup = (ViewGroup)controller.mParentPanel.findViewById(R.id.contentPanel);
        final ViewGroup viewGroup2 = (ViewGroup)controller.mParentPanel.findViewById(R.id.buttonPanel);
        // Skipped when either panel is missing or the landscape panel is in use, which lays its
        // buttons out differently.
        if (viewGroup2 != null && viewGroup != null && !controller.shouldUseLandscapePanel()) {
            controller.updateButtons(viewGroup2, viewGroup);
        }
    }
}
