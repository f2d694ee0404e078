package com.miui.securityscan.ui.main;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;

public abstract class AccessibilityHelper {
    /**
     * Button inherits setFallbackLineSpacing from TextView, which exists only from API 28, so
     * callers must check the version first.
     */
    public static void applyFallbackLineSpacing(Button button, boolean z) {
        button.setFallbackLineSpacing(z);
    }

    public enum AccessibilityRole {
        SWITCH
    }

    /**
     * Screen readers take the row as one control of the given role, read with the description and,
     * for a switch, the target's checked state.
     */
    public static void setAccessibilityRole(View root, AccessibilityRole role, View target, String description) {
        root.setContentDescription(description);
        root.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (role == AccessibilityRole.SWITCH) {
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    info.setChecked(target instanceof Checkable && ((Checkable) target).isChecked());
                }
            }
        });
    }

    /** Drops a role set earlier, for views that are recycled for other items. */
    public static void resetAccessibility(View root) {
        root.setAccessibilityDelegate(null);
        root.setContentDescription(null);
    }

    /** The whole item is read and clicked as one button. */
    public static void setup(View root) {
        root.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    // The row speaks for the switch, so the switch itself is not read a second time.
    public static void bindSwitch(CompoundButton button) {
        button.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
