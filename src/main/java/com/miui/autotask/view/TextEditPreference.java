/*
 * Preference row holding an EditText, with the typed text kept in a field so it outlives view
 * recycling. onBindViewHolder copies the stored text into the bound EditText with the cursor at
 * the end and adds a TextWatcher that writes each edit back; the watcher is saved in the view's
 * tag so the next bind removes it first. getText reads the bound EditText, or the field before any
 * bind, and the enter key hides the soft keyboard.
 */
package com.miui.autotask.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.preference.PreferenceViewHolder;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class TextEditPreference extends AutoTaskPreference {

    /**
     * Starts empty so getText has a value before any setText or bind.
     */
    private CharSequence text = "";
    private EditText editText;

    public TextEditPreference(Context context) {
        super(context, null);
        initLayout();
    }

    private void initLayout() {
        // The layout must contain an EditText with id text_edit_preference_id, which
        // onBindViewHolder looks up and casts.
        setLayoutResource(R.layout.task_edit_text_preference_layout);
    }

    private void hideKeyboard(View view) {
        InputMethodManager systemService = (InputMethodManager) Application.getInstance().getSystemService("input_method");
        if (systemService != null) {
            systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean handleKeyEvent(View view, int keyCode, KeyEvent keyEvent) {
        return handleKeyPress(view, keyCode, keyEvent);
    }

    // the enter key closes the soft keyboard
    private boolean handleKeyPress(View view, int keyCode, KeyEvent keyEvent) {
        // Other keys return false and keep their default handling; enter is consumed on both key
        // down and key up.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        hideKeyboard(view);
        return true;
    }

    public String getText() {
        EditText editText2 = this.editText;
        if (editText2 == null) {
            return this.text.toString();
        }
        return editText2.getText().toString();
    }

    public void clearEditFocus() {
        EditText editText2 = this.editText;
        if (editText2 != null && editText2.isFocused()) {
            this.editText.clearFocus();
        }
    }

    public void requestEditFocus() {
        EditText editText2 = this.editText;
        // Acts only on a field that is not yet focusable, focusable in touch mode or focused,
        // making it focusable before requesting focus.
        if (editText2 != null && !editText2.isFocusable() && !this.editText.isFocused() && !this.editText.isFocusableInTouchMode()) {
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();
            this.editText.findFocus();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.editText = (EditText) holder.findViewById(R.id.text_edit_preference_id);
        Object oldWatcher = this.editText.getTag(R.id.text_edit_preference_id);
        // Removing the watcher left by an earlier bind, before setText below, keeps it from
        // copying this text into the preference that installed it.
        if (oldWatcher instanceof TextWatcher) {
            this.editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        this.editText.setText(this.text);
        this.editText.setSelection(this.text.length());
        this.editText.setOnKeyListener((view, keyCode, event) -> handleKeyPress(view, keyCode, event));
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Stores the view's Editable itself, not a copy of its characters.
                text = editable;
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        this.editText.addTextChangedListener(watcher);
        this.editText.setTag(R.id.text_edit_preference_id, watcher);
    }

    public TextEditPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout();
    }

    public void setText(String text) {
        // text must be non-null; setting the bound EditText fires the watcher, which replaces this
        // field with the view's Editable.
        this.text = text;
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setText(text);
            this.editText.setSelection(text.length());
        }
    }
}
