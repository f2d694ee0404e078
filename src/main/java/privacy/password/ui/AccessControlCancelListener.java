/*
 * Forwards a dialog cancel to a static handler on the access-control activity, passing the
 * activity captured at construction so the handler knows which screen it acts on.
 */
package privacy.password.ui;

import android.content.DialogInterface;

import com.miui.privacypassword.PrivacyPasswordSetAccessControl;

public final class AccessControlCancelListener implements DialogInterface.OnCancelListener {
  public final PrivacyPasswordSetAccessControl activity;

  public AccessControlCancelListener(PrivacyPasswordSetAccessControl activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    PrivacyPasswordSetAccessControl.onDialogCancelledFor(activity, dialog);
  }
}
