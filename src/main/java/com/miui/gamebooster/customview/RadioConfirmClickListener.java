/*
 * Click listener for the radio dialog's confirm button. On a tap it calls
 * DialogManager.onRadioConfirm with the captured manager, the radio group whose checked button is
 * read, the result callback and the tapped view.
 */
package com.miui.gamebooster.customview;

import android.view.View;
import android.widget.RadioGroup;

public final class RadioConfirmClickListener implements View.OnClickListener {
    public final DialogManager owner;
    public final RadioGroup radioGroup;
    public final DialogManager.ResultCallback callback;

    public RadioConfirmClickListener(DialogManager dialogManager, RadioGroup radioGroup, DialogManager.ResultCallback resultCallback) {
        owner = dialogManager;
        this.radioGroup = radioGroup;
        callback = resultCallback;
    }

    @Override
    public final void onClick(View p1) {
        DialogManager.onRadioConfirm(owner, radioGroup, callback, p1);
    }
}
