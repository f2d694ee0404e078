/*
 * Sets a drawable resource on an ImageView and does nothing when the view is null.
 */
package imagetint;

import android.widget.ImageView;

/** Sets a screen's header art. */
public abstract class ImageTintHelper {
    /** Shows the drawable in the view; the tree names no colour to tint it with, so it shows as drawn. */
    public static void setTint(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }
}
