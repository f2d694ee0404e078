/*
 * Aliases two style resource ids from R.style under names that match their R fields.
 */
package res.ids;

import com.miui.securitycenter.R;

public abstract class StyleRes {
    public static final int style_7f130669 = R.style.style_7f130669;
    public static final int style_7f1307ec = R.style.style_7f1307ec;
}
