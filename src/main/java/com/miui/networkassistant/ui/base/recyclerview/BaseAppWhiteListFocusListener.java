/*
 * Relays each focus change on the views it is attached to straight to the fragment's
 * handleFocusChange, passing the view and its new focus state unchanged.
 */
package com.miui.networkassistant.ui.base.recyclerview;

import android.view.View;

public final class BaseAppWhiteListFocusListener implements View.OnFocusChangeListener {
    public final BaseAppWhiteListFragment fragment;

    public BaseAppWhiteListFocusListener(BaseAppWhiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        this.fragment.handleFocusChange(view, hasFocus);
    }
}
