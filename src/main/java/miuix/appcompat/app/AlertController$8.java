/*
 * Listens for window inset changes and repositions the dialog panel for them. It records the
 * current panel gap in mPanelAndImeMargin and lets mLayoutChangeListener update first. It then
 * applies the incoming insets right away, and applies the root insets once more after the next
 * layout pass.
 */
package miuix.appcompat.app;

import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

class AlertController$8 implements View.OnApplyWindowInsetsListener {
    final AlertController controller;

    AlertController$8(final AlertController controller) {
        this.controller = controller;
    }

    /**
     * Reads the root insets at run time instead of the ones delivered with the callback, because
     * the view may have changed by the time the post runs.
     */
    private void updatePanelOnInsetsInternal(final View view) {
        final WindowInsets rootWindowInsets = view.getRootWindowInsets();
        if (rootWindowInsets != null) {
            controller.updateDialogPanelByWindowInsets(rootWindowInsets);
        }
    }

    @RequiresApi(api = 30)
    public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
        if (controller.mIsDebugEnabled) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onApplyWindowInsets insets ");
            sb.append(windowInsets);
            Log.d("AlertController", sb.toString());
        }
        // Computed as in the inset animation's onStart, so a following IME animation starts from a
        // current value.
        controller.mPanelAndImeMargin = (int)(controller.getDialogPanelMargin() + controller.mParentPanel.getTranslationY());
        if (view != null && windowInsets != null) {
            if (controller.mLayoutChangeListener != null) {
                controller.mLayoutChangeListener.updateLayout(view);
            }
            controller.updateDialogPanelByWindowInsets(windowInsets);
            // The second pass runs after the current layout, so the panel matches the insets the
            // view ends up with.
            view.post(() -> updatePanelOnInsetsInternal(view));
        }
        // Consuming the insets keeps them from being dispatched on to child views.
        return WindowInsets.CONSUMED;
    }
}
