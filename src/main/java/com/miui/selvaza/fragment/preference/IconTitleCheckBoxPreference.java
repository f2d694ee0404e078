/*
 * Checkbox preference whose title wraps to any number of lines and carries a spoken description
 * made of the title plus a status text. The status is picked by comparing the title with two
 * string resources, so only preferences titled with those strings get one. The title view is
 * captured at each bind and reused by later description updates.
 */
package com.miui.selvaza.fragment.preference;

import accessibility.ContentDescriptionHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class IconTitleCheckBoxPreference extends CheckBoxPreference {
    /**
     * Kept from the constructor for resource lookups; every constructor sets it.
     */
    private Context context;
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
     * The helper is called first; then, when a title view exists, its description is overwritten
     * with the title and the status joined by a comma.
     */
    public void updateContentDescription(String statusContentDescription) {
        CharSequence title = getTitle();
        ContentDescriptionHelper.applyContentDescription(this.context, this.titleView, title, statusContentDescription);
        TextView textView = this.titleView;
        if (textView != null && this.context != null) {
            textView.setContentDescription(title + "," + statusContentDescription);
        }
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Before the first bind titleView is null, so updateContentDescription only reaches the
        // helper call.
        TextView textView = (TextView) holder.findViewById(android.R.id.title);
        this.titleView = textView;
        textView.setMaxLines(Integer.MAX_VALUE);
        // The bind item always gets a status: the second description when checked, the first
        // otherwise.
        if (this.context.getResources().getString(R.string.selvaza_bind).equals(getTitle())) {
            if (isChecked()) {
                updateContentDescription(this.context.getResources().getString(R.string.icon_title_check_box_preference_update_content_description_2));
            } else {
                updateContentDescription(this.context.getResources().getString(R.string.icon_title_check_box_preference_update_content_description));
            }
        } else if (this.context.getResources().getString(R.string.selvaza_set).equals(getTitle())) {
            // The set item gets a status only when it is both checked and enabled; otherwise null
            // is passed.
            if (isChecked() && isEnabled()) {
                updateContentDescription(this.context.getResources().getString(R.string.icon_title_check_box_preference_update_content_description_2));
            } else {
                updateContentDescription(null);
            }
        }
    }

    @Override // androidx.preference.TwoStatePreference
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (this.mChecked == checked) {
            return;
        }
        if (this.context.getResources().getString(R.string.selvaza_set).equals(getTitle())) {
            if (checked) {
                updateContentDescription(this.context.getResources().getString(R.string.icon_title_check_box_preference_update_content_description_2));
            } else {
                updateContentDescription(null);
            }
        }
    }
}
