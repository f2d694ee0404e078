/*
 * Forwards hover events to HoverEffects.handleHover, which updates the hovered state and never
 * consumes them.
 */
package ui.hover;

import android.view.MotionEvent;
import android.view.View;

public final class HoverListener implements View.OnHoverListener {
    @Override
    public final boolean onHover(View view, MotionEvent event) {
        return HoverEffects.handleHover(view, event);
    }
}
