/*
 * Forwards a dialog button click, with the dialog and the button index, to the stored fragment's
 * invokeDialogAction.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathListFragment;

public final class WakePathListDialogActionListener implements OnClickListener {
    public final WakePathListFragment fragment;

    public WakePathListDialogActionListener(WakePathListFragment wakePathListFragment) {
        this.fragment = wakePathListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.invokeDialogAction(dialogInterface, i);
    }
}
