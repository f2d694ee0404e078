/*
 * On a dialog button click, passes the stored toggle, the dialog and the button index to the
 * static WakePathDetailFragment.invokeRevertOnClick.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.CompoundButton;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailConfirmListener implements OnClickListener {
    public final CompoundButton toggle;

    public WakePathDetailConfirmListener(CompoundButton compoundButton) {
        this.toggle = compoundButton;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WakePathDetailFragment.invokeRevertOnClick(this.toggle, dialogInterface, i);
    }
}
