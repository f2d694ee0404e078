/*
 * Preference that shows a name and a birthday in its own layout. Each setter stores its text and
 * calls notifyChanged, which asks the list to rebind the row. onBindViewHolder then copies any
 * text that is set into the two text views. Card styling and touch animation are turned off, and
 * the row itself is made non-clickable.
 */
package com.miui.earthquakewarning.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class NameCardPreference extends Preference implements miuix.preference.CardStylePreference {
    private CharSequence mBirthday;
    private CharSequence mName;

    public NameCardPreference(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint(value={"RestrictedApi"})
    public NameCardPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The default style comes from the theme's edit_text_preference_style attribute. If the
        // theme does not define that attribute, it falls back to the platform preferenceStyle.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.edit_text_preference_style, android.R.attr.preferenceStyle));
    }

    public NameCardPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NameCardPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setLayoutResource(R.layout.name_card_preference_layout_resource);
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override  // androidx.preference.Preference
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This runs after super, because the base bind sets clickability from the preference's own
        // state; setting it first would be undone.
        holder.itemView.setClickable(false);
        TextView nameView = (TextView)holder.findViewById(R.id.virus_detail_app_name_view);
        TextView birthdayView = (TextView)holder.findViewById(R.id.name_card_preference_birthday_view);
        // A null field leaves the view's text as it already is. For example, a recycled row keeps
        // whatever it showed before unless a name has been set.
        if(nameView != null && this.mName != null) {
            nameView.setText(this.mName);
        }
        if(birthdayView != null && this.mBirthday != null) {
            birthdayView.setText(this.mBirthday);
        }
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
        this.notifyChanged();
    }

    public void setName(String name) {
        this.mName = name;
        this.notifyChanged();
    }
}
