/*
 * Routes a dialog click and its which index to a static handler on the access-control activity,
 * together with the activity instance held since construction.
 */
package privacy.password.ui;

import android.content.DialogInterface;

import com.miui.privacypassword.PrivacyPasswordSetAccessControl;

public final class AccessControlClickListener implements DialogInterface.OnClickListener {
  public final PrivacyPasswordSetAccessControl activity;

  public AccessControlClickListener(PrivacyPasswordSetAccessControl activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    PrivacyPasswordSetAccessControl.handleDialogItem(activity, dialog, which);
  }
}
