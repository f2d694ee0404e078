/*
 * Holds six dimension resource ids from the app's R class under numbered constants, so callers
 * refer to them by number. The comment above each constant gives the R.dimen name it is read from.
 */
package app.res;

import com.miui.securitycenter.R;

public abstract class ResIdsB {
    //property_value_line_text_color
    public static final int ID_1 = R.dimen.property_value_line_text_color;
    //property_value_line_value_color
    public static final int ID_2 = R.dimen.property_value_line_value_color;
    //property_value_line_default
    public static final int ID_3 = R.dimen.property_value_line_default;
    //check_box_switch_on
    public static final int ID_4 = R.dimen.check_box_switch_on;
    //check_box_switch_off
    public static final int ID_5 = R.dimen.check_box_switch_off;
    //check_box_switch
    public static final int ID_6 = R.dimen.check_box_switch;

}
