/*
 * Adds a show-divider flag to the AndroidX preference category, read from styled attributes when
 * the preference is constructed and changeable later through the setter. It also reports whether
 * the category has a non-empty title.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {
    private boolean showDivider;

    public PreferenceCategory(Context context, AttributeSet attrs) {
        // Falls back to the platform preferenceCategoryStyle when the theme does not resolve
        // PreferenceThemeAttrs.preferenceCategoryStyle.
        this(context, attrs, TypedArrayUtils.getAttr(context, PreferenceThemeAttrs.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing 0 as defStyleRes means only the theme attribute supplies default styling.
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Uses the same defStyleAttr and defStyleRes as the super call, so the divider flag
        // resolves from the same style chain as the other category attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceStyleable.preferenceCategoryAttrs, defStyleAttr, defStyleRes);
        // When no layer of attributes sets the divider attribute, the default of true shows it.
        setShowDivider(a.getBoolean(PreferenceStyleable.preferenceCategoryShowDivider, true));
        a.recycle();
    }

    /**
     * Returns false both for a null title and for an empty one.
     */
    public boolean hasTitle() {
        return !TextUtils.isEmpty(this.getTitle());
    }

    public boolean getShowDivider() {
        return this.showDivider;
    }

    public void setShowDivider(boolean isShow) {
        this.showDivider = isShow;
    }
}
