/*
 * Process-wide singleton that shows three kinds of overlay inside a ViewGroup the caller supplies:
 * a two-button message dialog, a gender radio dialog and a text tip. Each overlay view is inflated
 * once, cached in a field, then reconfigured on every show and added only if it is detached.
 * Dismissing removes the view from its parent but keeps it cached for reuse. Button and background
 * taps go through the small listener classes into the static on... methods. Those call private
 * handlers, which invoke the result callback with null and remove the view.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miui.soltezo.utils.TouchPrefUtils;

import toast.VoiceChangerTipsHelper;

import java.util.Map;
import com.miui.securitycenter.R;

public class DialogManager {
    /**
     * Cached overlay views. Each is null until first shown and reused after that, so a background
     * set in an earlier show stays when a later call passes null for it.
     */
    private View dialogView;
    private View radioView;
    private View tipView;

    private DialogManager() {
    }

    /**
     * Static bridges the listener classes use to reach the private handlers.
     */
    public static void onRadioConfirm(DialogManager dialogManager, RadioGroup radioGroup, ResultCallback resultCallback, View view) {
        dialogManager.applyRadioSelection(radioGroup, resultCallback, view);
    }

    public static void onSecondButtonClick(DialogManager dialogManager, ResultCallback resultCallback, View view) {
        dialogManager.handleSecondButton(resultCallback, view);
    }

    public static void onBackgroundClick(DialogManager dialogManager, ResultCallback resultCallback, View view) {
        dialogManager.handleBackground(resultCallback, view);
    }

    public static void onFirstButtonClick(DialogManager dialogManager, ResultCallback resultCallback, View view) {
        dialogManager.handleFirstButton(resultCallback, view);
    }

    public static DialogManager getInstance() {
        // The instance is created when InstanceHolder is first initialized by the JVM, which
        // happens on first access here.
        return InstanceHolder.INSTANCE;
    }

    /**
     * The second-button, first-button and background handlers behave the same way: they notify the
     * callback if one is set, always with null, and then remove the message dialog.
     */
    private void handleSecondButton(ResultCallback callback, View view) {
        if (callback != null) {
            callback.onResult(null);
        }
        // Removal comes after the callback, so the callback still sees the dialog attached.
        dismissDialog();
    }

    private void handleFirstButton(ResultCallback callback, View view) {
        if (callback != null) {
            callback.onResult(null);
        }
        dismissDialog();
    }

    private void handleBackground(ResultCallback callback, View view) {
        if (callback != null) {
            callback.onResult(null);
        }
        dismissDialog();
    }

    private void applyRadioSelection(RadioGroup radioGroup, ResultCallback callback, View view) {
        // Any checked id other than the man button, including -1 when nothing is checked, maps to
        // type 2.
        int type = radioGroup.getCheckedRadioButtonId() == R.id.man ? 1 : 2;
        VoiceChangerTipsHelper.setGenderType(type);
        // The value persisted is the one read back from the helper, not the local type.
        TouchPrefUtils.saveGenderType(VoiceChangerTipsHelper.getGenderType());
        // Only the radio overlay is removed; the message dialog is left alone. Here the callback
        // runs after removal.
        removeFromParent(radioView);
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public void dismissDialog() {
        removeFromParent(dialogView);
    }

    public void removeFromParent(View view) {
        // Null views, and views whose parent is not a ViewGroup (including detached views), are
        // ignored, so repeated dismiss calls are harmless no-ops.
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void dismissTip() {
        removeFromParent(tipView);
    }

    public void showDialogFromResources(ViewGroup viewGroup, int messageId, int firstButtonId, int secondButtonId, ResultCallback resultCallback, ResultCallback resultCallback2) {
        // A null container returns before any string lookup.
        if (viewGroup == null) {
            return;
        }
        Context context = viewGroup.getContext();
        String message = context.getString(messageId);
        String firstButton = context.getString(firstButtonId);
        String secondButton = context.getString(secondButtonId);
        showDialogWithText(viewGroup, message, firstButton, secondButton, resultCallback, resultCallback2);
    }

    public void showDialogWithText(ViewGroup viewGroup, String message, String firstButton, String secondButton, ResultCallback resultCallback, ResultCallback resultCallback2) {
        showDialogWithStyles(viewGroup, message, firstButton, secondButton, resultCallback, resultCallback2, null, null, null);
    }

    public void showDialogWithStyles(ViewGroup viewGroup, String message, String firstButton, String secondButton, ResultCallback resultCallback, ResultCallback resultCallback2, Integer contentBg, Integer firstBg, Integer secondBg) {
        if (viewGroup == null) {
            return;
        }
        // The view is inflated once with a null parent, so its layout params come from the later
        // addView.
        if (dialogView == null) {
            dialogView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_manager_dialog_view, null);
        }
        if (contentBg != null) {
            dialogView.findViewById(R.id.dialog_manager_dialog_with_styles).setBackgroundResource(contentBg);
        }
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        dialogMessage.setText(message);
        Button leftButton = dialogView.findViewById(R.id.left);
        if (firstBg != null) {
            leftButton.setBackgroundResource(firstBg);
        }
        Button rightButton = dialogView.findViewById(R.id.right);
        if (secondBg != null) {
            rightButton.setBackgroundResource(secondBg);
        }
        if (rightButton != null) {
            rightButton.setText(secondButton);
            // New listeners are made on each call and capture that call's callbacks. The second
            // button uses resultCallback2; the first button and the background both use
            // resultCallback.
            rightButton.setOnClickListener(new SecondButtonClickListener(this, resultCallback2));
        }
        if (leftButton != null) {
            leftButton.setText(firstButton);
            leftButton.setOnClickListener(new FirstButtonClickListener(this, resultCallback));
        }
        ((FrameLayout) dialogView.findViewById(R.id.content)).setOnClickListener(new BackgroundClickListener(this, resultCallback));
        // Showing again while attached only updates the texts, backgrounds and listeners. The view
        // is not added twice and stays in the container it was first added to.
        if (dialogView.getParent() == null) {
            viewGroup.addView(dialogView);
        }
    }

    public void showRadioDialog(ViewGroup viewGroup, ResultCallback resultCallback) {
        if (viewGroup == null) {
            return;
        }
        // An attached radio view is removed first, so it gets re-added to the container given now.
        if (radioView != null && radioView.getParent() != null) {
            removeFromParent(radioView);
        }
        if (radioView == null) {
            radioView = View.inflate(viewGroup.getContext(), R.layout.show_radio, null);
        }
        RadioGroup radioGroup = radioView.findViewById(R.id.gender_radiogroup);
        // The preselection follows the stored type: 1 checks man, and any other value checks
        // woman.
        int selectedId = VoiceChangerTipsHelper.getGenderType() == 1 ? R.id.man : R.id.woman;
        radioGroup.check(selectedId);
        radioView.findViewById(R.id.right).setOnClickListener(new RadioConfirmClickListener(this, radioGroup, resultCallback));
        if (radioView.getParent() == null) {
            viewGroup.addView(radioView);
        }
    }

    public void showTip(ViewGroup viewGroup, int messageId) {
        // A tip that is already showing is left as it is, even when a different message is passed.
        if (viewGroup == null || (tipView != null && tipView.getParent() != null)) {
            return;
        }
        if (tipView == null) {
            tipView = View.inflate(viewGroup.getContext(), R.layout.dialog_manager_tip_view, null);
        }
        TextView textView = tipView.findViewById(R.id.text);
        textView.setText(messageId);
        if (tipView.getParent() == null) {
            viewGroup.addView(tipView);
        }
    }

    public interface ResultCallback {
        /**
         * Every handler in DialogManager calls this with null.
         */
        void onResult(Map result);
    }

    public abstract static class InstanceHolder {
        static DialogManager INSTANCE = new DialogManager();
    }
}
