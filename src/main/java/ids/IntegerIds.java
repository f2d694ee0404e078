/*
 * Although the class is named for integers, all twelve constants are layout resource ids from the
 * generated R class. They are numbered 0 to 11 in declaration order, so each one names a layout
 * rather than an integer value.
 */
package ids;

import com.miui.securitycenter.R;

public abstract class IntegerIds {
    public static final int integerId0 = R.layout.integer_ids_integer_id0;
    public static final int integerId1 = R.layout.integer_ids_integer_id1;
    public static final int integerId2 = R.layout.integer_ids_integer_id2;
    public static final int integerId3 = R.layout.integer_ids_integer_id3;
    public static final int integerId4 = R.layout.integer_ids_integer_id4;
    public static final int integerId5 = R.layout.integer_ids_integer_id5;
    public static final int integerId6 = R.layout.integer_ids_integer_id6;
    public static final int integerId7 = R.layout.integer_ids_integer_id7;
    public static final int integerId8 = R.layout.integer_ids_integer_id8;
    public static final int integerId9 = R.layout.integer_ids_integer_id9;
    public static final int integerId10 = R.layout.integer_ids_integer_id10;
    public static final int integerId11 = R.layout.integer_ids_integer_id11;
}
