/*
 * A stateless eager singleton that passes each request to the DialogManager singleton and only
 * reshapes the arguments.
 */
package com.miui.soltezo.customview;

import android.view.ViewGroup;

import com.miui.gamebooster.customview.DialogManager;

/**
 * The in-panel dialogs of the voice changer, drawn over the panel by DialogManager: the loading
 * tip while a trial is requested, and the two-button dialogs. The first callback belongs to the
 * first button, the second to the second one.
 */
public class VoiceDialogHelper {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final VoiceDialogHelper sInstance = new VoiceDialogHelper();

    private VoiceDialogHelper() {
    }

    public static VoiceDialogHelper getInstance() {
        return sInstance;
    }

    /**
     * parent is the view group the tip is drawn in, and messageId is a string resource.
     */
    public void showLoading(ViewGroup parent, int messageId) {
        DialogManager.getInstance().showTip(parent, messageId);
    }

    public void dismissLoading() {
        DialogManager.getInstance().dismissTip();
    }

    /**
     * Takes resource ids for the message and both button labels, unlike showDialog, which takes
     * the strings themselves.
     */
    public void showConfirmDialog(ViewGroup parent, int messageId, int firstButtonId, int secondButtonId,
                                  DialogManager.ResultCallback firstCallback, DialogManager.ResultCallback secondCallback) {
        DialogManager.getInstance().showDialogFromResources(parent, messageId, firstButtonId, secondButtonId,
                firstCallback, secondCallback);
    }

    /** The button backgrounds and the content background may be null to keep the defaults. */
    public void showDialog(ViewGroup parent, String message, String firstButton, String secondButton,
                           DialogManager.ResultCallback firstCallback, DialogManager.ResultCallback secondCallback,
                           Integer firstBg, Integer secondBg, Integer contentBg) {
        // The order changes here: the content background goes ahead of the two button backgrounds
        // in the DialogManager call.
        DialogManager.getInstance().showDialogWithStyles(parent, message, firstButton, secondButton,
                firstCallback, secondCallback, contentBg, firstBg, secondBg);
    }

    /** Shown once after the first trial is received: the voice gender choice, whose answer goes to the callback. */
    public void showTrialGuide(ViewGroup parent, DialogManager.ResultCallback callback) {
        DialogManager.getInstance().showRadioDialog(parent, callback);
    }

    /**
     * Closes both the tip and the dialog, so the panel is cleared whatever is showing.
     */
    public void dismissAll() {
        DialogManager.getInstance().dismissTip();
        DialogManager.getInstance().dismissDialog();
    }
}
