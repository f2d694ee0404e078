/*
 * Builds a GradientDrawable from the current style's color and radius and sets it as the root's
 * background; it also reads the width and height values so the caller can size the view.
 */
package styles;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

/**
 * Background of the view: os_security_background_color (ARGB), os_security_background_radius (px)
 * and the size it asks for, os_security_background_width / _height (px, 0 when not given).
 */
public class BackgroundStyler extends ViewStyler {
    private GradientDrawable drawable;

    public BackgroundStyler(ViewGroup root) {
        super(root);
    }

    @Override
    public void apply() {
        // Skips only when both color and radius are missing; if just one is given, the other falls
        // back to 0, so a radius alone gives a transparent fill (color 0) with rounded corners.
        if (!has("os_security_background_color") && !has("os_security_background_radius")) {
            return;
        }
        this.drawable = new GradientDrawable();
        this.drawable.setColor(this.style.getInt("os_security_background_color", 0));
        // The int radius is widened to the float that setCornerRadius takes.
        this.drawable.setCornerRadius(this.style.getInt("os_security_background_radius", 0));
        this.root.setBackground(this.drawable);
    }

    public int width() {
        // Returns 0 when the style has no width value, and also after release.
        return this.style.getInt("os_security_background_width", 0);
    }

    public int height() {
        return this.style.getInt("os_security_background_height", 0);
    }

    /** Drops the style; the view keeps the background already set. */
    public void release() {
        this.drawable = null;
        // Resets to the empty bundle, so later calls to width, height or apply see no values.
        this.style = android.os.Bundle.EMPTY;
    }
}
