/*
 * Holds the activity and, on dismiss, passes it and the dismissed dialog to the static
 * FlaresCapsuleOpenActivity.handleDialogDismiss, so the dismiss handling itself lives in the
 * activity class.
 */
package listener;

import android.content.DialogInterface;

import com.miui.permcenter.capsule.FlaresCapsuleOpenActivity;

/**
 * Ends the flares capsule activity when its dialog is dismissed.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final FlaresCapsuleOpenActivity activity;

    public DialogDismissListener(FlaresCapsuleOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        FlaresCapsuleOpenActivity.handleDialogDismiss(activity, dialogInterface);
    }
}
