/*
 * A checkbox preference whose title can wrap to any number of lines. Its title view carries a
 * spoken description made of the title, a comma and a checked or unchecked string. The description
 * is rewritten on each bind and whenever setChecked changes the state, and both paths go through
 * updateContentDescription.
 */
package com.miui.permcenter.settings.model;

import accessibility.AccessibilityHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class IconTitleCheckBoxPreference extends CheckBoxPreference {
    private Context context;
    private boolean descriptionSet = false;
    private TextView titleView;

    public IconTitleCheckBoxPreference(Context context) {
        super(context);
        this.context = context;
    }

    public IconTitleCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IconTitleCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public IconTitleCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * AccessibilityHelper gets the title and state first. Only when both the title view and the
     * context exist is the content description overwritten, e.g. title Camera with checked true
     * gives "Camera," followed by the R.string.checked text.
     */
    private void updateContentDescription(boolean isChecked) {
        CharSequence title = getTitle();
        AccessibilityHelper.applyAccessibility(this.context, this.titleView, title, isChecked);
        if (!(this.titleView == null || this.context == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append((Object) title);
            sb.append(",");
            sb.append(this.context.getResources().getString(isChecked ? R.string.checked : R.string.unchecked));
            this.titleView.setContentDescription(sb.toString());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        this.titleView = (TextView) preferenceViewHolder.findViewById(android.R.id.title);
        // Integer.MAX_VALUE lifts the line limit, so long titles wrap instead of being cut.
        this.titleView.setMaxLines(Integer.MAX_VALUE);
        if (!this.descriptionSet) {
            updateContentDescription(isChecked());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Equal states return early, so repeating the current value neither goes to the parent nor
        // rewrites the description.
        if (this.mChecked != checked) {
            super.setChecked(checked);
            updateContentDescription(checked);
        }
    }
}
