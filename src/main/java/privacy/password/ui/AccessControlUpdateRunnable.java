/*
 * Runnable that carries an activity and a boolean fixed at construction; running it passes both to
 * setPasswordVisibleFor, so the flag is the one captured when created, not read at run time.
 */
package privacy.password.ui;

import com.miui.privacypassword.PrivacyPasswordSetAccessControl;

public final class AccessControlUpdateRunnable implements Runnable {
  public final PrivacyPasswordSetAccessControl activity;
  public final boolean enabled;

  public AccessControlUpdateRunnable(PrivacyPasswordSetAccessControl activity, boolean enabled) {
    this.activity = activity;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    PrivacyPasswordSetAccessControl.setPasswordVisibleFor(activity, enabled);
  }
}
