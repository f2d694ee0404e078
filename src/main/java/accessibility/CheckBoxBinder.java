/*
 * Gives a row a delegate that presents it as a CheckBox node with the given label. The checked
 * state is read live from target each time the node is built, and a click action is forwarded to
 * target.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.Checkable;

/**
 * Lets screen readers read a list row as one check box: the row takes the label and the checked
 * state of the switch inside it, and a tap on the row acts on that switch.
 */
public final class CheckBoxBinder {
    public enum BindType {
        CHECK_BOX
    }

    private CheckBoxBinder() {
    }

    public static void bind(View row, BindType type, View target, String label) {
        if (row == null || target == null) {
            return;
        }
        row.setContentDescription(label);
        row.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(CheckBox.class.getName());
                info.setCheckable(true);
                // Read at node time, so the row follows the switch without rebinding; a target
                // that is not Checkable is always reported as unchecked.
                info.setChecked(target instanceof Checkable && ((Checkable) target).isChecked());
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, android.os.Bundle args) {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // Returns whatever target.performClick returns; every other action gets the
                    // default handling.
                    return target.performClick();
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }
}
