/*
 * Adapts a TextView editor-action callback onto MixedPasswordUnlockView by passing the held view
 * and the callback arguments to its static forwardEditorAction and returning that result.
 */
package com.miui.auth.widget;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionForwarder implements TextView.OnEditorActionListener {

    public final MixedPasswordUnlockView target;

    public EditorActionForwarder(MixedPasswordUnlockView owner) {
        this.target = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return MixedPasswordUnlockView.forwardEditorAction(this.target, view, actionId, event);
    }

}
