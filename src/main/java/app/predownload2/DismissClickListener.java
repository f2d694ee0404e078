package app.predownload2;

import android.content.DialogInterface;

/**
 * Dialog click listener that delegates to {@link PredownloadUtils#toggleDialogEnabled}.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Holds no state, so one instance can serve any dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PredownloadUtils.toggleDialogEnabled(dialog, which);
    }
}
