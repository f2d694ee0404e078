/*
 * Keeps the SlidingSwitch attribute id array, used with its matching R.styleable index constants.
 */
package res;

import com.miui.securitycenter.R;

/** The sliding switch's styleable attributes. */
public abstract class SlidingSwitchStyleable {
    public static final int[] SlidingSwitch = R.styleable.SlidingSwitch;
}
