/*
 * Stateless touch listener that hands every touch event to NoClickEffectPreference.onItemTouch and
 * returns its result as the consumed flag.
 */
package ui.touch;

import android.view.MotionEvent;
import android.view.View;

import com.miui.permcenter.settings.model.NoClickEffectPreference;

public final class NoClickEffectTouchListener implements View.OnTouchListener {
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return NoClickEffectPreference.onItemTouch(view, event);
  }
}
