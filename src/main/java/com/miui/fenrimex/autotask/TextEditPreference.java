/*
 * Shows a single EditText inside a preference row and keeps its content in the text field across
 * view binds. Text set in code is stored and written into the view without firing the watcher.
 * Typing goes through the watcher, which notifies the optional change listener and then stores the
 * new text. setText may be called before the view exists; the stored text is applied when
 * onBindViewHolder binds the EditText.
 */
package com.miui.fenrimex.autotask;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

public class TextEditPreference
extends Preference {
    private TextChangeListener changeListener;
    private EditText editText;
    /**
     * Starts empty, so a bind before any setText shows an empty field.
     */
    private String text = "";
    private TextWatcher textWatcher = new TextWatcher(){

        public void afterTextChanged(Editable editable) {
            // The listener runs before text is updated, so during onEdited the field still holds
            // the previous value, while the editable passed in already has the new content.
            if (TextEditPreference.this.changeListener != null) {
                TextEditPreference.this.changeListener.onEdited(editable);
            }
            TextEditPreference.this.text = editable.toString();
        }

        public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

        public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }
    };

    public TextEditPreference(Context context) {
        super(context, null);
        this.initLayout();
    }

    public TextEditPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initLayout();
    }

    private void initLayout() {
        this.setLayoutResource(R.layout.text_edit_preference_layout_resource);
    }

    // Sets the text without notifying the watcher
    private void updateEditText() {
        EditText currentEditText = this.editText;
        if (currentEditText != null) {
            // Removing the watcher first keeps programmatic text from reaching the change listener
            // or looping back into text.
            currentEditText.removeTextChangedListener(this.textWatcher);
            this.editText.setText((CharSequence)this.text);
            this.editText.addTextChangedListener(this.textWatcher);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        holder.itemView.setBackgroundColor(0);
        View container = (LinearLayout)holder.findViewById(R.id.text_edit_preference_container);
        View inputView = holder.findViewById(R.id.text_edit_preference_input_view);
        // Large screens get side padding on the container and equal left and right margins on the
        // input view, both taken from resources.
        if (DeviceWindowUtils.isLargeScreen((BaseActivity)this.getContext())) {
            int n = this.getContext().getResources().getDimensionPixelOffset(R.dimen.text_edit_preference_bind_view_holder);
            container.setPadding(n, 0, n, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)inputView.getLayoutParams();
            layoutParams.leftMargin = this.getContext().getResources().getDimensionPixelOffset(R.dimen.text_edit_preference_left_margin);
            layoutParams.rightMargin = this.getContext().getResources().getDimensionPixelOffset(R.dimen.text_edit_preference_left_margin);
            inputView.setLayoutParams(layoutParams);
        }
        this.editText = (EditText)holder.findViewById(R.id.text_edit_preference_edit_text);
        this.editText.setSelectAllOnFocus(true);
        // Each bind, including a rebind to a recycled view, rewrites the field from the stored
        // text.
        this.updateEditText();
    }

    public void setChangeListener(TextChangeListener textChangeListener) {
        this.changeListener = textChangeListener;
    }

    public void setText(String string) {
        this.text = string;
        this.updateEditText();
    }

    public static interface TextChangeListener {
        public void onEdited(Editable editable);
    }

}
