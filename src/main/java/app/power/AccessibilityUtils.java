/*
 * Sets accessibility metadata on views. setAccessibilityText installs a delegate that reports a
 * chosen class name for the view's node. setAccessibilityState marks or unmarks the view as a
 * heading, directly on API 28 (P) and later and through a compat delegate on older releases.
 */
package app.power;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;

public abstract class AccessibilityUtils {
    public static void setAccessibilityText(View view, String className) {
        AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
            @Override // AccessibilityDelegateCompat
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // The super call runs first so default node info exists before className is applied.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        };
        // A view holds one delegate, so this replaces any earlier one, and a later
        // setAccessibilityState call below API 28 replaces this one.
        ViewCompat.setAccessibilityDelegate(view, accessibilityDelegate);
    }

    public static void setAccessibilityState(final View view, final boolean state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setAccessibilityHeading(state);
        } else {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override // AccessibilityDelegateCompat
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setHeading(state);
                }
            });
        }
    }
}
