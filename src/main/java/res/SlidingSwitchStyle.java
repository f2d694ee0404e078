/*
 * Keeps one style resource id, meant to be passed as defStyleRes when reading attributes.
 */
package res;

import com.miui.securitycenter.R;

/** The sliding switch's default style. */
public abstract class SlidingSwitchStyle {
    public static final int defStyleRes = R.style.miuix_sliding_switch;
}
