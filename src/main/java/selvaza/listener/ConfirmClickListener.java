/*
 * Forwards view clicks to SelvaZaPinActivity.handleImeConfirm with the activity captured at
 * construction and the clicked view.
 */
package selvaza.listener;

import android.view.View;

import com.miui.selvaza.activity.SelvaZaPinActivity;

public final class ConfirmClickListener implements View.OnClickListener {
    public final SelvaZaPinActivity activity;

    public ConfirmClickListener(SelvaZaPinActivity selvaZaPinActivity) {
        this.activity = selvaZaPinActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SelvaZaPinActivity.handleImeConfirm(this.activity, view);
    }
}
