/*
 * Returns the Display that a given Activity is attached to, through Activity.getDisplay.
 */
package com.miui.auth;

import android.app.Activity;
import android.view.Display;

public abstract class DisplayUtils {

    public static Display getActivityDisplay(Activity activity) {
        return activity.getDisplay();
    }
}
