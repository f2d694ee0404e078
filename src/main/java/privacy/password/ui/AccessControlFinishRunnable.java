/*
 * Runnable that, when run, passes the activity captured at construction to the access-control
 * activity's static restartConfirmStageFor.
 */
package privacy.password.ui;

import com.miui.privacypassword.PrivacyPasswordSetAccessControl;

public final class AccessControlFinishRunnable implements Runnable {
  public final PrivacyPasswordSetAccessControl activity;

  public AccessControlFinishRunnable(PrivacyPasswordSetAccessControl activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    PrivacyPasswordSetAccessControl.restartConfirmStageFor(activity);
  }
}
