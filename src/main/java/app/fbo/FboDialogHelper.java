/*
 * Shows a one-button message dialog on an activity, and skips it when the activity is null,
 * finishing or destroyed.
 */
package app.fbo;

import android.app.Activity;

import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

/** Dialogs of the FBO (storage optimisation) result screen. */
public abstract class FboDialogHelper {
    /**
     * Once a run has been handed its app list, tells the user the optimisation goes on in the
     * background; nothing is shown while the screen is finishing.
     */
    public static void showStartedDialog(Activity activity) {
        // A dialog needs a live window, so these cases return before the builder is touched.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The OK button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(R.string.optimize_please_wait).setPositiveButton(android.R.string.ok, null).show();
    }
}
