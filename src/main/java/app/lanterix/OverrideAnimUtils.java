/*
 * Finds a theme's activity-open animations in two steps: first the resource id of its window
 * animation style, then the enter and exit animation ids inside that style. They are returned as a
 * two-element array in that order.
 */
package app.lanterix;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

public abstract class OverrideAnimUtils {

    public static int[] getThemeResourceIds(Activity activity) {
        TypedArray ta = ((Context) activity).getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});

        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();
        ta = ((Context) activity).getTheme()
                .obtainStyledAttributes(windowAnimationStyleResId, new int[] {
                        android.R.attr.activityOpenEnterAnimation,
                        android.R.attr.activityOpenExitAnimation
                });

        // Zero is the fallback, so a 0 element means the style did not supply that attribute.
        int enterAnimId = ta.getResourceId(0, 0);
        int resId = ta.getResourceId(1, 0);
        ta.recycle();
        return new int[] {enterAnimId, resId};

    }

}
