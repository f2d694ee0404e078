/*
 * A preference row that holds an editable text field and keeps its contents in mText. The
 * constructor reads the hint and IME options from styled attributes and sets the row layout.
 * onBindViewHolder then finds the EditText and attaches a watcher that copies each edit into mText
 * through assignText. It also applies the hint, the stored text, the IME options and any
 * editor-action listener to the field.
 */
package com.miui.earthquakewarning.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class EditTextPreference extends Preference {
    private TextView.OnEditorActionListener mEditActionListener;

    private int mImeOptions;

    private EditText mEditText;

    /**
     * Read once at construction. It is null when the attribute is unset, and then binding applies
     * no hint.
     */
    private final CharSequence mHint;

    /**
     * Latest text. Typing in the field updates it without a rebind, while setText updates it and
     * triggers one.
     */
    private String mText;

    public EditTextPreference(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    public EditTextPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the theme's edit-text preference style attribute when the theme defines it, and
        // otherwise the platform preference style.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.edit_text_preference_style, android.R.attr.preferenceStyle));
    }

    public EditTextPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EditTextPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, melveNo.ElectricMaskStyleable.editTextPreferenceAttrs, defStyleAttr, defStyleRes);
        // The attributes are read by position: index 0 is the hint and index 1 is the IME options,
        // which default to 6 when unset.
        this.mHint = typedArray.getString(0);
        this.mImeOptions = typedArray.getInt(1, 6);
        typedArray.recycle();
        setLayoutResource(R.layout.edit_text_preference_layout_resource);
    }

    public EditText getEditText() {
        return this.mEditText;
    }

    public String getText() {
        return this.mText;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((RecyclerView.ViewHolder) holder).setIsRecyclable(false);

        // The holder was just marked non-recyclable, so this EditText stays with this preference
        // instead of being reused for another row.
        EditText findViewById = (EditText) holder.findViewById(R.id.edit);
        this.mEditText = findViewById;
        ((TextView) findViewById).addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                String mText = s.toString();
                // Stores through assignText rather than setText, so typing updates mText without
                // calling notifyChanged and without re-binding the field mid-edit.
                EditTextPreference.assignText(EditTextPreference.this, mText);
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (this.mHint != null) {
            ((TextView) this.mEditText).setHint(this.mHint);
        }
        // Stored text is written back and the cursor is moved to its end; for example, "abc" puts
        // the selection at 3. With null text the field keeps whatever it already shows.
        if (!(getText() == null)) {
            String text = getText();
            ((TextView) this.mEditText).setText(text);
            findViewById.setSelection(text.length());
        }
        ((TextView) this.mEditText).setImeOptions(this.mImeOptions);
        // The listener is applied only during binding, so a listener set after the row is bound
        // takes effect on the next bind.
        if (this.mEditActionListener != null) {
            ((TextView) this.mEditText).setOnEditorActionListener(this.mEditActionListener);
        }
    }

    public void setEditActionListener(TextView.OnEditorActionListener listener) {
        this.mEditActionListener = listener;
    }

    public void setText(String text) {
        // notifyChanged leads to a re-bind, and onBindViewHolder then copies this value into the
        // field.
        this.mText = text;
        notifyChanged();
    }

    /**
     * Static bridge that the watcher uses to set mText without calling notifyChanged.
     */
    static void assignText(EditTextPreference editTextPreference, String str) {
        editTextPreference.mText = str;
    }
}
