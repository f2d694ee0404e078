/*
 * Sets up the accessibility node of a dialog list item so that assistive services see it as a
 * plain clickable row, a radio button or a check box, according to the ItemType given at
 * construction. The case numbers come from the ordinal table in AlertController$10.
 */
package miuix.appcompat.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import miuix.androidbasewidget.widget.CheckedTextView;

class AlertController$AlertParams$1 extends AccessibilityDelegateCompat {
    final AlertController.AlertParams.ItemType type;

    AlertController$AlertParams$1(final AlertController.AlertParams.ItemType type) {
        super();
        this.type = type;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull final View view, @NonNull final AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        // The table turns the enum ordinal into a case number: 1 is DEFAULT, 2 is CHOICE_SINGLE
        // and 3 is CHOICE_MULTI.
        switch (AlertController$10.$SwitchMap$miuix$appcompat$app$AlertController$AlertParams$ItemType[type.ordinal()]) {
            // A table slot of 0 matches no case, and the node keeps what the base class set.
            default: {
                break;
            }
            // Multi-choice items are announced as check boxes and always offer a click.
            case 3: {
                accessibilityNodeInfoCompat.setClassName(CheckBox.class.getName());
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                break;
            }
            // Single-choice items are announced as radio buttons. Their checked state is only
            // known when the view is the miuix CheckedTextView.
            case 2: {
                accessibilityNodeInfoCompat.setCheckable(true);
                accessibilityNodeInfoCompat.setClassName(RadioButton.class.getName());
                if (view instanceof CheckedTextView) {
                    final boolean checked = ((CheckedTextView)view).isChecked();
                    accessibilityNodeInfoCompat.setChecked(checked);
                    // A selected radio item is reported as not clickable and loses its click
                    // action, since choosing it again changes nothing. An unselected one stays
                    // clickable.
                    accessibilityNodeInfoCompat.setClickable(!checked);
                    if (checked) {
                        accessibilityNodeInfoCompat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                    break;
                }
                break;
            }
            // Plain items only gain a click action.
            case 1: {
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                break;
            }
        }
    }
}
