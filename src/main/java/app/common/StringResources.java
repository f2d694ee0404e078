/*
 * Holds two global label strings resolved once from the application context when the class
 * initializes, so they keep the locale of that moment.
 */
package app.common;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public abstract class StringResources {
    public static final String labelPrimary = Application.getContext().getString(R.string.global_label_primary);
    public static final String labelSecondary = Application.getContext().getString(R.string.global_label_secondary);
}
