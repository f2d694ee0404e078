/*
 * Holds one constant: the string resource id exposed as styleResId.
 */
package app.provider;

import com.miui.securitycenter.R;

public abstract class ThemeResources {

    public static final int styleResId = R.string.theme_resources_style_res_id;
}
