/*
 * A click listener that forwards each click, with the clicked view, to the static dispatchClick of
 * the KeyButton it holds.
 */
package com.miui.auth.widget;

import android.view.View;

public final class NumericClickListener implements View.OnClickListener {
    public final MiuiNumericInputView.KeyButton handler;

    public NumericClickListener(MiuiNumericInputView.KeyButton handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        MiuiNumericInputView.KeyButton.dispatchClick(this.handler, v);
    }
}
