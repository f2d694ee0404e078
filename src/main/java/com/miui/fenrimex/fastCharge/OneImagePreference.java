/*
 * A preference row that uses its own layout and draws its icon as the background of a single image
 * view.
 */
package com.miui.fenrimex.fastCharge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.miui.permcenter.settings.model.NoClickEffectPreference;
import com.miui.securitycenter.R;

public class OneImagePreference extends NoClickEffectPreference {
    public OneImagePreference(Context context) {
        // The shorter constructors pass null attributes and zero style values down to the
        // four-argument one, so every path runs initLayout.
        this(context,null);
    }

    public OneImagePreference(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OneImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    public OneImagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout(){
        setLayoutResource(R.layout.one_image_preference_layout_resource);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // With no icon, the row keeps whatever the layout shows. setBackground stretches the
        // drawable to the view's bounds rather than placing it as the image content.
        Drawable icon = getIcon();
        if (icon == null) {
            return;
        }
        View itemView = holder.itemView;
        if (itemView != null) {
            ImageView spreview = (ImageView) itemView.findViewById(R.id.one_pic);
            if (spreview != null) {
                spreview.setBackground(icon);
            }
        }
    }
}
