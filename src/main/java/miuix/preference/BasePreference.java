/*
 * Extends the androidx Preference with five per-instance settings (clickable, touch animation,
 * card style, accessibility and a group item type). Each constructor passes its attribute set to
 * loadAttributes after the super call, and the setters later overwrite the same fields. The
 * CardPreference, AccessibilityPreference and PreferenceStyle getters return these values. Only
 * the clickable flag is applied by this class itself, when a view is bound; the other values are
 * left to callers of the getters.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import FeatureFlags.DeviceTierUtils;
import ui.hover.ThemeAttributes;

public class BasePreference extends Preference implements CardPreference, AccessibilityPreference, PreferenceStyle {

    private boolean mAccessibilityEnable;
    private boolean mCardEnable;
    private boolean mClickable;
    private int mGroupItemType;
    private boolean mTouchAnimationEnable;

    public BasePreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        loadAttributes(attributeSet);
    }

    public BasePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        loadAttributes(attributeSet);
    }

    public BasePreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        loadAttributes(attributeSet);
    }

    /**
     * The card default combines the theme integer shortCutMenuShowing (1 if absent) with the
     * device tier. For example, mode 1 yields true on tier 2 and false on tier 1, while mode 0
     * yields false on any tier.
     */
    private void loadAttributes(AttributeSet attributeSet) {
        int cardStyleMode = ThemeAttributes.getInteger2(getContext(), PreferenceThemeAttrs.shortCutMenuShowing, 1);
        // Mode 2 always enables the card style; mode 1 only on devices above the lowest tier
        boolean isCardEnable = cardStyleMode == 2
                || (DeviceTierUtils.getTier() > 1 && cardStyleMode == 1);
        // With attributes, each XML value overrides its default: the card flag defaults to the
        // theme-derived value, the group item type to 0, and the rest to true.
        if (attributeSet != null) {
            TypedArray baseAttrs = getContext().obtainStyledAttributes(attributeSet, PreferenceStyleable.baseAttrs);
            this.mClickable = baseAttrs.getBoolean(PreferenceStyleable.clickable, true);
            this.mTouchAnimationEnable = baseAttrs.getBoolean(PreferenceStyleable.touchAnimation, true);
            this.mCardEnable = baseAttrs.getBoolean(PreferenceStyleable.overlayGranted, isCardEnable);
            this.mAccessibilityEnable = baseAttrs.getBoolean(PreferenceStyleable.accessibility, true);
            this.mGroupItemType = baseAttrs.getInteger(PreferenceStyleable.groupItemType, 0);
            // The array is recycled before the early return, which skips the fallback assignments
            // below.
            baseAttrs.recycle();
            return;
        }
        // Without an attribute set, the same defaults are assigned directly, so both paths give
        // equal results for the same theme.
        this.mClickable = true;
        this.mTouchAnimationEnable = true;
        this.mCardEnable = isCardEnable;
        this.mAccessibilityEnable = true;
        this.mGroupItemType = 0;
    }

    @Override
    public boolean enabledCardStyle() {
        return this.mCardEnable;
    }

    @Override
    public int getGroupItemType() {
        return this.mGroupItemType;
    }

    @Override
    public boolean isAccessibilityEnabled() {
        return this.mAccessibilityEnable;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return this.mTouchAnimationEnable;
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // This is applied on every bind, so a change through setClickable shows only once the row
        // is bound again; the setters do not request a rebind themselves.
        preferenceViewHolder.itemView.setClickable(this.mClickable);
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        this.mAccessibilityEnable = accessibilityEnabled;
    }

    public void setCardStyleEnable(boolean cardStyleEnable) {
        this.mCardEnable = cardStyleEnable;
    }

    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setGroupItemType(int groupItemType) {
        this.mGroupItemType = groupItemType;
    }

    public void setTouchAnimationEnable(boolean touchAnimationEnable) {
        this.mTouchAnimationEnable = touchAnimationEnable;
    }
}
