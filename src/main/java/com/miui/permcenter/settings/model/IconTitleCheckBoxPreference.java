package com.miui.permcenter.settings.model;

import accessibility.AccessibilityHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

/**
 * Checkbox preference whose title wraps to any number of lines and announces its checked state to
 * accessibility services.
 */
public class IconTitleCheckBoxPreference extends CheckBoxPreference {
    private Context context;
    private boolean descriptionSet = false;
    private TextView titleView;

    public IconTitleCheckBoxPreference(Context context2) {
        super(context2);
        this.context = context2;
    }

    public IconTitleCheckBoxPreference(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
        this.context = context2;
    }

    public IconTitleCheckBoxPreference(Context context2, AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        this.context = context2;
    }

    public IconTitleCheckBoxPreference(Context context2, AttributeSet attributeSet, int i, int i2) {
        super(context2, attributeSet, i, i2);
        this.context = context2;
    }

    /**
     * Content description reads as "title,checked" or "title,unchecked" using string resources.
     */
    private void updateContentDescription(boolean z) {
        CharSequence title = getTitle();
        AccessibilityHelper.applyAccessibility(this.context, this.titleView, title, z);
        if (!(this.titleView == null || this.context == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append((Object) title);
            sb.append(",");
            sb.append(this.context.getResources().getString(z ? R.string.checked : R.string.unchecked));
            this.titleView.setContentDescription(sb.toString());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The title view is looked up by the framework's android.R.id.title id; a layout without
        // it makes the next line throw.
        TextView textView = (TextView) preferenceViewHolder.findViewById(16908310);
        this.titleView = textView;
        textView.setMaxLines(Integer.MAX_VALUE);
        // descriptionSet is never set to true here, so every bind refreshes the description.
        if (!this.descriptionSet) {
            updateContentDescription(isChecked());
        }
    }

    @Override
    public void setChecked(boolean z) {
        // Skipping equal values avoids redundant accessibility updates; mChecked holds the current
        // state.
        if (this.mChecked != z) {
            super.setChecked(z);
            updateContentDescription(z);
        }
    }
}
