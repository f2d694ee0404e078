/*
 * Makes the dialog's button panel lay itself out again after every text edit, reaching the panel
 * through the controller's mParentPanel.
 */
package miuix.appcompat.app;

import android.text.Editable;
import android.text.TextWatcher;

import miuix.appcompat.R;

class AlertController$1 implements TextWatcher {
    /**
     * The owning controller; its mParentPanel is looked up again on each edit rather than cached
     * here.
     */
    final AlertController controller;

    AlertController$1(final AlertController controller) {
        this.controller = controller;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Both the panel and the buttonPanel child may be absent, for example before the content
        // is built, so an edit then does nothing.
        if (controller.mParentPanel != null && controller.mParentPanel.findViewById(R.id.buttonPanel) != null) {
            controller.mParentPanel.findViewById(R.id.buttonPanel).requestLayout();
        }
    }

    /**
     * Only the final state of the text matters here, so the before and during callbacks are left
     * empty.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
