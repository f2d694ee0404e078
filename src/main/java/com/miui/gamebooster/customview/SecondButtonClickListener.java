/*
 * Click listener for the dialog's second button. On a tap it calls
 * DialogManager.onSecondButtonClick with the captured manager, the result callback and the tapped
 * view.
 */
package com.miui.gamebooster.customview;

import android.view.View;

public final class SecondButtonClickListener implements View.OnClickListener {
    public final DialogManager owner;
    public final DialogManager.ResultCallback callback;

    public SecondButtonClickListener(DialogManager dialogManager, DialogManager.ResultCallback resultCallback) {
        owner = dialogManager;
        callback = resultCallback;
    }

    @Override
    public final void onClick(View p1) {
        DialogManager.onSecondButtonClick(owner, callback, p1);
    }
}
