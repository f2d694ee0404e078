/*
 * Stateless touch listener that hands every touch event to
 * PrivacyProtectionBottomPreference.onTouchConsume and returns its result, which tells the view
 * whether the event was consumed.
 */
package ui.touch;

import android.view.MotionEvent;
import android.view.View;

import com.miui.permcenter.settings.model.PrivacyProtectionBottomPreference;

public final class PrivacyProtectionTouchListener implements View.OnTouchListener {
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return PrivacyProtectionBottomPreference.onTouchConsume(v, event);
  }
}
