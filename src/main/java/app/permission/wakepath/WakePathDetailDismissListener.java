/*
 * Stateless dialog click listener that passes the dialog and the button index to the static
 * WakePathDetailFragment.invokeEmptyDialog.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailDismissListener implements OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WakePathDetailFragment.invokeEmptyDialog(dialogInterface, i);
    }
}
