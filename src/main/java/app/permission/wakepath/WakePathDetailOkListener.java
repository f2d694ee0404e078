/*
 * Sends a dialog button click to the stored fragment's onRemoveConfirmed, along with the dialog
 * and the clicked button index.
 */
package app.permission.wakepath;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailOkListener implements OnClickListener {
    public final WakePathDetailFragment fragment;

    public WakePathDetailOkListener(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onRemoveConfirmed(dialogInterface, i);
    }
}
