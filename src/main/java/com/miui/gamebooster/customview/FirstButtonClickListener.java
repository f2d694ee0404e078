/*
 * Click listener for the dialog's first button. On a tap it calls DialogManager.onFirstButtonClick
 * with the captured manager, the result callback and the tapped view.
 */
package com.miui.gamebooster.customview;

import android.view.View;

public final class FirstButtonClickListener implements View.OnClickListener {
    public final DialogManager owner;
    public final DialogManager.ResultCallback callback;

    public FirstButtonClickListener(DialogManager dialogManager, DialogManager.ResultCallback resultCallback) {
        owner = dialogManager;
        callback = resultCallback;
    }

    @Override
    public final void onClick(View p1) {
        DialogManager.onFirstButtonClick(owner, callback, p1);
    }
}
