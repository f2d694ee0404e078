package app.res;

/**
 * Hard-coded ids, valid only while the resource table keeps these exact values.
 */
public abstract class ResIdsB {
    //property_value_line_text_color
    public static final int ID_1 = 2131168642;
    //property_value_line_value_color
    public static final int ID_2 = 2131168643;
    //property_value_line_default
    public static final int ID_3 = 2131168644;
    //check_box_switch_on
    public static final int ID_4 = 2131169527;
    //check_box_switch_off
    public static final int ID_5 = 2131169528;
    //check_box_switch
    public static final int ID_6 = 2131169529;

}
