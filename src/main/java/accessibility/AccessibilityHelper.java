/*
 * Installs a delegate that marks the view's node as checkable and reports the checked value given
 * at call time. After the state changes, the method must be called again.
 */
package accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/** Lets screen readers announce a checkable row's title view with its checked state. */
public final class AccessibilityHelper {
    public static void applyAccessibility(Context context, TextView view, CharSequence title, boolean checked) {
        // A null view or context leaves the view untouched.
        if (view == null || context == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(checked);
            }
        });
    }
}
