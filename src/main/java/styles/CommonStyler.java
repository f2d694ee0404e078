/*
 * Sets the root's alpha and content description from the style, each only when its key is present;
 * a missing key leaves the view's current value.
 */
package styles;

import android.view.ViewGroup;

/** Whole view: os_security_common_alpha (0..1) and os_security_common_content_desc. */
public class CommonStyler extends ViewStyler {
    public CommonStyler(ViewGroup root) {
        super(root);
    }

    @Override
    public void apply() {
        if (has("os_security_common_alpha")) {
            // Bundle.getFloat returns 0 for a value of another type, which would leave the view
            // fully transparent.
            this.root.setAlpha(this.style.getFloat("os_security_common_alpha"));
        }
        if (has("os_security_common_content_desc")) {
            this.root.setContentDescription(this.style.getString("os_security_common_content_desc"));
        }
    }
}
