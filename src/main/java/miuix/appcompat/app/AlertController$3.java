/*
 * Shared click handler for every dialog button. It finds the template Message stored for the
 * clicked view, which is positive, negative, neutral or an entry of mExtraButtonList, and sends a
 * copy of it. It then plays haptic feedback and tells mHandler whether the click should
 * auto-dismiss the dialog. The decision comes from an optional BUTTON_CLICK_AUTO_DISMISSIBLE
 * boolean in the message data and defaults to true.
 */
package miuix.appcompat.app;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import miuix.internal.widget.GroupButton;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackConstants;

class AlertController$3 implements View.OnClickListener {
    final AlertController controller;

    AlertController$3(final AlertController controller) {
        this.controller = controller;
    }

    public void onClick(final View view) {
        // Default strength; only the positive button or a primary GroupButton raises it to
        // BUTTON_PRIMARY.
        int hapticFeedbackConstant = HapticFeedbackConstants.BUTTON_DEFAULT;
        Message messageForButton;
        if (view == controller.mButtonPositive) {
            if (controller.mButtonPositiveMessage != null) {
                // Message.obtain(Message) makes a fresh copy, so the stored template survives
                // sendToTarget and can be reused on the next click.
                messageForButton = Message.obtain(controller.mButtonPositiveMessage);
            } else {
                messageForButton = null;
            }
            hapticFeedbackConstant = HapticFeedbackConstants.BUTTON_PRIMARY;
        } else if (view == controller.mButtonNegative) {
            messageForButton = null;
            if (controller.mButtonNegativeMessage != null) {
                messageForButton = Message.obtain(controller.mButtonNegativeMessage);
            }
        } else if (view == controller.mButtonNeutral) {
            messageForButton = null;
            if (controller.mButtonNeutralMessage != null) {
                messageForButton = Message.obtain(controller.mButtonNeutralMessage);
            }
        } else {
            messageForButton = null;
            if (controller.mExtraButtonList != null && !controller.mExtraButtonList.isEmpty()) {
                for (final AlertController.ButtonInfo buttonInfo : controller.mExtraButtonList) {
                    if (view == buttonInfo.mButton) {
                        if (buttonInfo.mMsg != null) {
                            messageForButton = Message.obtain(buttonInfo.mMsg);
                        }
                        break;
                    }
                }
            }
            // Checked only for views that are not the three standard buttons, so extra buttons or
            // any unmatched view flagged primary get the stronger haptic.
            if (view instanceof GroupButton && ((GroupButton)view).isPrimary()) {
                hapticFeedbackConstant = HapticFeedbackConstants.BUTTON_PRIMARY;
            }
        }
        // Runs asynchronously, so feedback never holds up the message dispatch below.
        HapticCompat.performHapticFeedbackAsync(view, HapticFeedbackConstants.EDGE_SWIPE, hapticFeedbackConstant);
        boolean buttonClickAutoDismissible2;
        if (messageForButton != null) {
            messageForButton.sendToTarget();
            final Bundle data = messageForButton.getData();
            // Auto-dismiss is on unless the sent message's data holds the key with false. A
            // missing key, missing data or no message all keep true.
            buttonClickAutoDismissible2 = true;
            if (data != null) {
                buttonClickAutoDismissible2 = true;
                if (data.containsKey("BUTTON_CLICK_AUTO_DISMISSIBLE")) {
                    buttonClickAutoDismissible2 = data.getBoolean("BUTTON_CLICK_AUTO_DISMISSIBLE");
                }
            }
        }
        else {
            buttonClickAutoDismissible2 = true;
        }
        int n;
        // For example, data holding BUTTON_CLICK_AUTO_DISMISSIBLE=false selects the second code. A
        // button with no stored message always takes the first.
        if (buttonClickAutoDismissible2) {
            n = -1651327837;//auto-dismissible click
        }
        else {
            n = -1651327821;//click that is not auto-dismissible
        }
        //the handler decides whether the dialog is dismissed
        controller.mHandler.sendEmptyMessage(n);
    }
}
