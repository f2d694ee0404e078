/*
 * Adapter that passes each click on its attached view, with that view, to the activity's
 * onLearnMoreClicked.
 */
package app.obvidor.confirm;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.obvidor.EnhancedConfirmationDialogActivity;

public final class EnhancedConfirmationClickListener implements OnClickListener {
    public final EnhancedConfirmationDialogActivity activity;

    public EnhancedConfirmationClickListener(final EnhancedConfirmationDialogActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        // Holds no state of its own beyond the activity, and every click is forwarded unchanged.
        this.activity.onLearnMoreClicked(view);
    }
}
