/*
 * Gives eight generated string resource ids constant names; the values are read from the generated
 * R class, so they follow whatever ids the build assigns.
 */
package app.resourceids;

import com.miui.securitycenter.R;

public abstract class TextIds {
    public static final int TEXT_1 = R.string.text_ids_text_1;
    public static final int TEXT_2 = R.string.text_ids_text_2;
    public static final int TEXT_3 = R.string.text_ids_text_3;
    public static final int TEXT_4 = R.string.text_ids_text_4;
    public static final int TEXT_5 = R.string.text_ids_text_5;
    public static final int TEXT_6 = R.string.text_ids_text_6;
    public static final int TEXT_7 = R.string.text_ids_text_7;
    public static final int TEXT_8 = R.string.text_ids_text_8;
}
