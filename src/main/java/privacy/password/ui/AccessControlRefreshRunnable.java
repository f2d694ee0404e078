/*
 * Runnable that, when run, passes the activity captured at construction to the access-control
 * activity's static enterConfirmStageFor.
 */
package privacy.password.ui;

import com.miui.privacypassword.PrivacyPasswordSetAccessControl;

public final class AccessControlRefreshRunnable implements Runnable {
  public final PrivacyPasswordSetAccessControl activity;

  public AccessControlRefreshRunnable(PrivacyPasswordSetAccessControl activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    PrivacyPasswordSetAccessControl.enterConfirmStageFor(activity);
  }
}
