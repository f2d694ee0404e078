/*
 * A preference that only swaps in the default_icon_preference layout. Every constructor funnels
 * into the four-argument one, which calls initLayout once, and binding adds nothing beyond the
 * superclass.
 */
package com.miui.fenrimex.nightcharge;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class NightChargeImagePreference extends Preference {
    public NightChargeImagePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Passing 0 for both the style attribute and the style resource means no default style is
     * applied beyond what the attribute set supplies.
     */
    public NightChargeImagePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public NightChargeImagePreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.default_icon_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder iVar) {
        super.onBindViewHolder(iVar);
    }
}
