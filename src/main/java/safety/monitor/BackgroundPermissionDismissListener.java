/*
 * Dismiss listener that holds an AppBackgroundManagerActivity. When the dialog is dismissed, it
 * passes the activity and the dialog to the activity's static onDialogDismissed.
 */
package safety.monitor;

import android.content.DialogInterface;

import com.miui.permcenter.privacymanager.AppBackgroundManagerActivity;

public final class BackgroundPermissionDismissListener implements DialogInterface.OnDismissListener {
    public final AppBackgroundManagerActivity activity;

    public BackgroundPermissionDismissListener(AppBackgroundManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppBackgroundManagerActivity.onDialogDismissed(this.activity, dialog);
    }
}
