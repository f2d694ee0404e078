/*
 * Gives TextWatcher an empty beforeTextChanged so that subclasses override only the other
 * callbacks.
 */
package com.miui.privacypassword;

import android.text.TextWatcher;

abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
