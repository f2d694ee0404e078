/*
 * Reapplies content and button layout for the controller, and scales the views when the display
 * density has changed by the factor captured at construction.
 */
package miuix.appcompat.app;

import android.view.ViewGroup;

import miuix.appcompat.R;

class AlertController$6 implements Runnable {
    final AlertController controller;
    /**
     * Ratio of new density to old; 1.0 means the density did not change.
     */
    final float densityScale;

    AlertController$6(final AlertController controller, final float densityScale) {
        this.controller = controller;
        this.densityScale = densityScale;
    }

    @Override
    public void run() {
        final ViewGroup viewGroup = (ViewGroup)controller.mParentPanel.findViewById(R.id.contentPanel);
        final ViewGroup viewGroup2 = (ViewGroup)controller.mParentPanel.findViewById(R.id.buttonPanel);
        if (viewGroup != null) {
            controller.updateContent(viewGroup);
            // Buttons are only laid out when the content panel exists, and never when
            // mPreferLandscape is set.
            if (viewGroup2 != null && !controller.mPreferLandscape) {
                controller.updateButtons(viewGroup2, viewGroup);
            }
        }
        // Exact comparison: a scale of exactly 1.0f skips rescaling, while any other value, such
        // as 1.25f, triggers updateViewOnDensityChanged.
        if (densityScale != 1.0f) {
            controller.updateViewOnDensityChanged(densityScale);
        }
    }
}
