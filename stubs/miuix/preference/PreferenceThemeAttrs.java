// Stand-in for the maker's miuix preference theme attribute holder, written from its callers in this tree.
package miuix.preference;

import com.miui.securitycenter.R;

/** Theme attributes and styles that the preference classes read. */
public class PreferenceThemeAttrs {
    /** Card style mode (integer): 2 always card, 1 card above the lowest device tier. */
    public static final int shortCutMenuShowing = R.attr.card_type;
    /** Background drawable of a category shown without card style. */
    public static final int sideBarWithCasual = R.attr.cardBackgroundColor;
    public static final int preferenceCategoryStyle = R.attr.preferenceCategoryStyle;
    public static final int defaultStyle = R.attr.preferenceStyle;
}
