/*
 * A preference row that shows five text labels and five square icons, resized at bind time to fit
 * the screen width. onBindViewHolder first lets the base class bind, then makes the row
 * non-clickable and computes one scale factor from the screen width. It applies that factor to the
 * text size, the labels' top margin and the icons' width and height, all read from dimension
 * resources. Touch animation is also turned off, so the row behaves as static content.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;

public class DisasterTypePreference extends Preference implements miuix.preference.TouchAnimationPreference {
    public DisasterTypePreference(Context context) {
        super(context);
    }

    public DisasterTypePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Must come after super.onBindViewHolder, which installs a click listener and with it
        // makes the view clickable again.
        holder.itemView.setClickable(false);
        int screenWidth = ScreenUtils.getScreenWidth();
        // Shrink sizes proportionally on screens narrower than 1080px
        float scale = 1.0f;
        // Only narrower screens scale down. At 720px the factor is 720 / 1080 ≈ 0.667, so a 48px
        // dimension becomes 32px, while a screen 1080px or wider keeps the factor at 1 and is
        // never enlarged.
        if (screenWidth < 1080) {
            scale = (screenWidth * 1.0f) / 1080;
        }
        // The scaled value is already in pixels, so it is applied with COMPLEX_UNIT_PX, because sp
        // would scale it a second time by font settings. The int cast truncates the fraction.
        int textSize = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.disaster_type_preference_dimen_3) * scale);
        // The layout must contain all five ids as TextViews, or these lookups and the later
        // setTextSize calls fail.
        TextView textView = (TextView) holder.itemView.findViewById(R.id.disaster_type_preference_bind_view_holder);
        TextView textView2 = (TextView) holder.itemView.findViewById(R.id.disaster_type_preference_bind_view_holder_2);
        TextView textView3 = (TextView) holder.itemView.findViewById(R.id.disaster_type_preference_bind_view_holder_3);
        TextView textView4 = (TextView) holder.itemView.findViewById(R.id.disaster_type_preference_bind_view_holder_4);
        TextView textView5 = (TextView) holder.itemView.findViewById(R.id.disaster_type_preference_bind_view_holder_5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Margins are changed on the existing layout params objects in place rather than by
        // setting new params.
        int topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.disaster_type_preference_dimen) * scale);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = topMargin;
        ((LinearLayout.LayoutParams) textView2.getLayoutParams()).topMargin = topMargin;
        ((LinearLayout.LayoutParams) textView3.getLayoutParams()).topMargin = topMargin;
        ((LinearLayout.LayoutParams) textView4.getLayoutParams()).topMargin = topMargin;
        ((LinearLayout.LayoutParams) textView5.getLayoutParams()).topMargin = topMargin;
        int iconSize = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.disaster_type_preference_dimen_2) * scale);
        // These casts require each view's parent to be a LinearLayout. Each icon then gets
        // iconSize for both width and height, so it stays square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemView.findViewById(R.id.disaster_type_preference_layout_params).getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.itemView.findViewById(R.id.disaster_type_preference_layout_params2).getLayoutParams();
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) holder.itemView.findViewById(R.id.disaster_type_preference_layout_params3).getLayoutParams();
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) holder.itemView.findViewById(R.id.disaster_type_preference_layout_params4).getLayoutParams();
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) holder.itemView.findViewById(R.id.disaster_type_preference_layout_params5).getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        layoutParams2.width = iconSize;
        layoutParams2.height = iconSize;
        layoutParams3.width = iconSize;
        layoutParams3.height = iconSize;
        layoutParams4.width = iconSize;
        layoutParams4.height = iconSize;
        layoutParams5.width = iconSize;
        layoutParams5.height = iconSize;
    }
}
