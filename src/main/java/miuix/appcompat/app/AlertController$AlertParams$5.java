/*
 * Click handler for plain and single-choice dialog lists. It reports the clicked position to
 * mOnClickListener and then closes the dialog unless the list is single choice.
 */
package miuix.appcompat.app;

import android.view.View;
import android.widget.AdapterView;

class AlertController$AlertParams$5 implements AdapterView.OnItemClickListener {
    final AlertController.AlertParams params;
    final AlertController dialog;

    AlertController$AlertParams$5(final AlertController.AlertParams params, final AlertController dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // mOnClickListener must be set before this handler is used, or the click throws.
        params.mOnClickListener.onClick(dialog.mDialog, position);
        // A single-choice dialog stays open so the selection can still be changed, whereas a plain
        // list closes on the first pick.
        if (!params.mIsSingleChoice) {
            dialog.mDialog.dismiss();
        }
    }
}
