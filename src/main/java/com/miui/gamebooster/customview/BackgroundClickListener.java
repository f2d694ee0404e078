/*
 * Click listener for the dialog's background area. On a tap it calls
 * DialogManager.onBackgroundClick with the manager and result callback it was given at
 * construction, plus the tapped view.
 */
package com.miui.gamebooster.customview;

import android.view.View;

public final class BackgroundClickListener implements View.OnClickListener {
    public final DialogManager owner;
    public final DialogManager.ResultCallback callback;

    public BackgroundClickListener(DialogManager dialogManager, DialogManager.ResultCallback resultCallback) {
        owner = dialogManager;
        callback = resultCallback;
    }

    @Override
    public final void onClick(View p1) {
        DialogManager.onBackgroundClick(owner, callback, p1);
    }
}
