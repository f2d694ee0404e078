/*
 * Joins title and status with a comma into the view's content description.
 */
package accessibility;

import android.content.Context;
import android.view.View;

/**
 * Accessibility text helper: a view is read as "title,status".
 */
public class ContentDescriptionHelper {
    public static void applyContentDescription(Context context, View view, CharSequence title, String status) {
        if (view != null) {
            // "Wi-Fi" and "On" give "Wi-Fi,On"; a null title or status is written as the text
            // "null".
            view.setContentDescription(title + "," + status);
        }
    }
}
