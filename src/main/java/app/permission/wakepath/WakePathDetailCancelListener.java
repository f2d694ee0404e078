/*
 * When a dialog is cancelled, passes the stored toggle and the dialog to the static
 * WakePathDetailFragment.invokeRevertCheck.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.CompoundButton;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailCancelListener implements OnCancelListener {
    public final CompoundButton toggle;

    /**
     * The toggle is fixed here and reused for every cancel of the dialog this listener is attached
     * to.
     */
    public WakePathDetailCancelListener(CompoundButton compoundButton) {
        this.toggle = compoundButton;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        WakePathDetailFragment.invokeRevertCheck(this.toggle, dialogInterface);
    }
}
