/*
 * Stateless dialog click listener that hands the dialog and the button index to the static
 * WakePathListFragment.invokeDialogClick.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathListFragment;

public final class WakePathListDialogClickListener implements OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WakePathListFragment.invokeDialogClick(dialogInterface, i);
    }
}
