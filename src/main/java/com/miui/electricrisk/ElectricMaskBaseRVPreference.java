/*
 * A non-interactive preference that shows a fixed layout with an icon chosen in XML. Every
 * constructor funnels into initAttributes, which disables the row, sets the layout and reads the
 * icon resource id. onBindViewHolder then puts that icon into the bound view's image.
 */
package com.miui.electricrisk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.binding.ElectricMaskBinding;
import com.miui.securitycenter.R;

public class ElectricMaskBaseRVPreference extends Preference {
    private int iconResId;

    public ElectricMaskBaseRVPreference(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public ElectricMaskBaseRVPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet, 0, 0);
    }

    public ElectricMaskBaseRVPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet, defStyleAttr, 0);
    }

    public ElectricMaskBaseRVPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initAttributes(context, attributeSet, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Disabled so that the row cannot be selected or clicked.
        setEnabled(false);
        setLayoutResource(R.layout.electric_mask_preference);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ElectricMaskBaseRVPreference, defStyleAttr, defStyleRes);
        // Reads the first styleable attribute as a resource id, which stays -1 when the XML sets
        // none.
        this.iconResId = typedArray.getResourceId(0, -1);
        // Releases the TypedArray once the id has been copied into the field.
        typedArray.recycle();
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The icon is applied on each bind, because a bound view's image carries no state from
        // earlier binds.
        ElectricMaskBinding.bind(holder.itemView).iconImage.setImageResource(this.iconResId);
    }
}
