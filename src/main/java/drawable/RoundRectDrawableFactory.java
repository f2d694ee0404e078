/*
 * Builds a two-state StateListDrawable from two GradientDrawables that differ only in colour.
 */
package drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** A button background: a rounded rectangle in the normal colour, in the pressed colour while pressed. */
public final class RoundRectDrawableFactory {
    private RoundRectDrawableFactory() {
    }

    public static Drawable create(float radius, int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable uses the first matching
        // entry, and the empty state set below matches every state, so in the other order the
        // pressed colour would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, roundRect(radius, pressedColor));
        drawable.addState(new int[0], roundRect(radius, normalColor));
        return drawable;
    }

    /**
     * A new shape per state, with the radius in pixels and the colour as an ARGB int.
     */
    private static GradientDrawable roundRect(float radius, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        return shape;
    }
}
