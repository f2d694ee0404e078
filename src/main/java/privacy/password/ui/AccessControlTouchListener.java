/*
 * Stateless touch listener that hands every view touch event to a static handler on the
 * access-control activity and returns that handler's consumed flag.
 */
package privacy.password.ui;

import android.view.MotionEvent;
import android.view.View;

import com.miui.privacypassword.PrivacyPasswordSetAccessControl;

public final class AccessControlTouchListener implements View.OnTouchListener {
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return PrivacyPasswordSetAccessControl.onPasswordTouch(view, event);
  }
}
