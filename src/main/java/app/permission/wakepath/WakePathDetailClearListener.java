/*
 * Stateless dialog click listener that hands the dialog and the clicked button index to the static
 * WakePathDetailFragment.invokeDismissNoop.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailClearListener implements OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WakePathDetailFragment.invokeDismissNoop(dialogInterface, i);
    }
}
