/*
 * Dialog click listener that captures an AppBackgroundManagerActivity and a PackageInfo when it is
 * built. On a click of whichever button it is attached to, it forwards both, plus the dialog and
 * the button index, to the activity's static onPositiveButtonClicked.
 */
package safety.monitor;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.miui.permcenter.privacymanager.AppBackgroundManagerActivity;

public final class BackgroundPermissionClickListener implements DialogInterface.OnClickListener {
    public final AppBackgroundManagerActivity activity;
    public final PackageInfo packageInfo;

    public BackgroundPermissionClickListener(AppBackgroundManagerActivity activity, PackageInfo packageInfo) {
        this.activity = activity;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppBackgroundManagerActivity.onPositiveButtonClicked(this.activity, this.packageInfo, dialog, which);
    }
}
