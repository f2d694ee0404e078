/*
 * Routes a view's click to the held AppLockMiuiNumericInputView.NumericKey through that type's
 * static dispatchClick, passing the clicked view along.
 */
package com.miui.auth.widget;

import android.view.View;

public final class KeyButtonClickListener implements View.OnClickListener {

    public final AppLockMiuiNumericInputView.NumericKey keyButton;

    public KeyButtonClickListener(AppLockMiuiNumericInputView.NumericKey key) {
        this.keyButton = key;
    }

    @Override
    public final void onClick(View view) {
        AppLockMiuiNumericInputView.NumericKey.dispatchClick(this.keyButton, view);
    }

}
