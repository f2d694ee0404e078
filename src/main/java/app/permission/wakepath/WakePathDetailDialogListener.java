/*
 * Routes a dialog button click, with the dialog and the button index, to the stored fragment's
 * onDenyCancelled. The fragment then decides what each button does.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailDialogListener implements OnClickListener {
    public final WakePathDetailFragment fragment;

    public WakePathDetailDialogListener(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onDenyCancelled(dialogInterface, i);
    }
}
