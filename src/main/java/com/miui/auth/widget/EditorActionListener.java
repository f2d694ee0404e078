/*
 * Adapts TextView editor-action events to MixedPasswordUnlockView's static forwardEditorAction
 * method. It passes the stored view along with the event's arguments, and the returned value
 * becomes the handled flag.
 */
package com.miui.auth.widget;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final MixedPasswordUnlockView handler;

    public EditorActionListener(MixedPasswordUnlockView handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return MixedPasswordUnlockView.forwardEditorAction(this.handler, v, actionId, event);
    }
}
