/*
 * Defines a divider row whose constructors chain down to the four-argument form with a default
 * style attribute and the divider style resource. That form lets BasePreference read its
 * attributes first, then reads the clickable, card and touch animation flags again with false
 * defaults. As a result, all three are off unless the XML or style sets them. Binding evaluates
 * the theme mode and the device tier the same way BasePreference does.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import FeatureFlags.DeviceTierUtils;

public class DividerPreference extends BasePreference {
    public DividerPreference(@NonNull Context context) {
        this(context, null);
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, PreferenceThemeAttrs.defaultStyle);
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, PreferenceStyleRes.dividerStyle);
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        loadAttributes(attributeSet);
    }

    /**
     * This runs after the base constructor, so its values replace the base defaults. Accessibility
     * and group item type keep what BasePreference read.
     */
    private void loadAttributes(AttributeSet attributeSet) {
        TypedArray baseAttrs = getContext().obtainStyledAttributes(attributeSet, PreferenceStyleable.baseAttrs);
        setClickable(baseAttrs.getBoolean(PreferenceStyleable.clickable, false));
        setCardStyleEnable(baseAttrs.getBoolean(PreferenceStyleable.overlayGranted, false));
        setTouchAnimationEnable(baseAttrs.getBoolean(PreferenceStyleable.touchAnimation, false));
        baseAttrs.recycle();
    }

    @Override // miuix.preference.BasePreference, androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        int[] attrs = {PreferenceThemeAttrs.shortCutMenuShowing};
        boolean hideDivider = false;
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs);
        // A missing attribute falls back to mode 1, as in the base class, so in that case the row
        // is hidden only when the tier is 1 or lower.
        int cardStyleMode = styledAttrs.getInt(0, 1);
        // The divider is only shown when the card style is in effect
        if (cardStyleMode != 2 && !(DeviceTierUtils.getTier() > 1 && cardStyleMode == 1)) {
            hideDivider = true;
        }
        styledAttrs.recycle();
        // When the card style applies, the method returns here and the row keeps whatever
        // visibility it already had.
        if (!hideDivider) {
            return;
        }
        // The view is never reset to visible here, so a recycled holder stays
        // hidden.
        view.setVisibility(View.GONE);
    }
}
