/*
 * A FrameLayout that, once inflated, may set its background from a theme drawable. The choice
 * depends on a theme integer and on the device tier.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import FeatureFlags.DeviceTierUtils;

public class PreferenceCategoryLayout extends FrameLayout {

    public PreferenceCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = this.getContext();
        int[] attrs = {PreferenceThemeAttrs.shortCutMenuShowing, PreferenceThemeAttrs.sideBarWithCasual};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Index 0 is shortCutMenuShowing; if the theme leaves it unset, it reads as 1.
        int val = ta.getInt(0, 1);

        // The background is set when val is neither 1 nor 2, or when val is 1 and the tier is at
        // most 1. For example, val 0 with tier 3 sets it, val 1 with tier 3 does not, and val 2
        // never does.
        if (val != 2 && (DeviceTierUtils.getDeviceTier() <= 1 || val != 1)) {
            Drawable background = ta.getDrawable(1);
            this.setBackground(background);
        }

        ta.recycle();
    }
}
