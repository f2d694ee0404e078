/*
 * Sets the root's relative padding from the style and, when the root is a LinearLayout, its
 * gravity.
 */
package styles;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Inner layout of the view: os_security_inner_padding_start / _top / _end / _bottom (px) and
 * os_security_inner_gravity. Values not given keep the current ones.
 */
public class InnerLayoutStyler extends ViewStyler {
    public InnerLayoutStyler(ViewGroup root) {
        super(root);
    }

    @Override
    public void apply() {
        // Each side falls back to the root's current padding, so a style holding only _top = 8
        // changes the top and writes the other sides back unchanged. Start and end are relative,
        // so they swap sides in right-to-left layouts.
        this.root.setPaddingRelative(
                this.style.getInt("os_security_inner_padding_start", this.root.getPaddingStart()),
                this.style.getInt("os_security_inner_padding_top", this.root.getPaddingTop()),
                this.style.getInt("os_security_inner_padding_end", this.root.getPaddingEnd()),
                this.style.getInt("os_security_inner_padding_bottom", this.root.getPaddingBottom()));
        // Gravity is applied only when its key is present and the root is a LinearLayout; on any
        // other root it is ignored.
        if (has("os_security_inner_gravity") && this.root instanceof LinearLayout) {
            ((LinearLayout) this.root).setGravity(this.style.getInt("os_security_inner_gravity"));
        }
    }
}
