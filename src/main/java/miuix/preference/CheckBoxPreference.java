/*
 * Adds haptic feedback and accessibility handling to a checkbox preference. Binding stores the row
 * view and, when accessibility is enabled, hides the inner checkbox from accessibility services. A
 * later click then triggers haptic feedback on that stored view.
 */
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import miuix.view.HapticCompat;
import miuix.view.ViewIdConstants;

public class CheckBoxPreference extends BaseCheckBoxPreference {
    private View mItemView;

    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CheckBoxPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CheckBoxPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The row view is kept so onClick, which receives no view, can reach the last bound row.
        this.mItemView = preferenceViewHolder.itemView;
        View findViewById = preferenceViewHolder.findViewById(android.R.id.checkbox);
        if (isAccessibilityEnabled() && findViewById != null) {
            // This keeps accessibility services from treating the checkbox as an element separate
            // from its row.
            findViewById.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        View view = this.mItemView;
        // Before the first bind no view is stored, so a click still toggles but gives no feedback.
        if (view != null) {
            HapticCompat.performHapticFeedback(view, ViewIdConstants.primaryFeedback, ViewIdConstants.secondaryFeedback);
        }
    }
}
